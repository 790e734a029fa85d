package app.live.begin;

import com.lantazo.vendor.R;

class RegistrationFailTask implements Runnable {
    final StreamDetailsTask streamDetailsTask;

    RegistrationFailTask(StreamDetailsTask task) {
        streamDetailsTask = task;
    }

    @Override
    public void run() {
        StreamDetailsTask task = streamDetailsTask;
        // The server's "mg" text is preferred. The local registration failure string is used when
        // it is absent.
        String message = task.response.optString("mg", task.fragment.getResources().getString(R.string.registration_fail_msg));
        streamDetailsTask.fragment.showunavailableDialog(2, message);
    }
}
