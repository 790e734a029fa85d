/*
 * A Runnable that CreateChannelActivity posts to show a non-cancelable message dialog for a page
 * profile, storing it in the activity's profileDialog field.
 */
package com.lantazo.ring;

import android.app.AlertDialog;

import com.lantazo.baseclasses.Profile;
import com.lantazo.vendor.R;

class ProfileDialogTask implements Runnable {

    final String message;
    final CreateChannelActivity activity;
    final Profile profile;

    ProfileDialogTask(CreateChannelActivity activity, String message, Profile profile) {
        this.activity = activity;
        this.message = message;
        this.profile = profile;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("");
        // Back and outside taps do not close this dialog. The OK listener is given this task,
        // including its profile.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ok), new ProfileDialogOkListener(this));
        activity.profileDialog = builder.create();
        activity.profileDialog.show();
    }
}
