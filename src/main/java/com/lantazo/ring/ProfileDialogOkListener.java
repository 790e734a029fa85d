package com.lantazo.ring;

import android.content.DialogInterface;

/**
 * OK of the "you already have a channel" dialog: goes on with that page, as a new channel does.
 */
class ProfileDialogOkListener implements DialogInterface.OnClickListener {

    private final ProfileDialogTask task;

    ProfileDialogOkListener(ProfileDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        LiveCongratulationActivity.startActivity(task.activity, task.profile, task.activity.channelFor);
    }
}
