package com.lantazo.ring;

import android.content.DialogInterface;

import com.lantazo.ring.ui.LogoutActivity;

/**
 * OK of the channel screen's message dialog: closes it, and signs out when the message asked for
 * that (the task's cancelable flag carries "logout required").
 */
class MessageDialogOkListener implements DialogInterface.OnClickListener {

    private final MessageDialogTask task;

    MessageDialogOkListener(MessageDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (task.cancelable) {
            LogoutActivity.startLogoutActivity(task.activity, 5, "");
        }
    }
}
