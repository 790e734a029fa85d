/*
 * A Runnable that CreateChannelActivity posts to build and show a message dialog on the UI thread,
 * storing it in the activity's messageDialog field.
 */
package com.lantazo.ring;

import android.app.AlertDialog;

import com.lantazo.vendor.R;

class MessageDialogTask implements Runnable {

    final String title;
    final String message;
    final CreateChannelActivity activity;
    final boolean cancelable;

    MessageDialogTask(CreateChannelActivity activity, String title, String message, boolean cancelable) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.cancelable = cancelable;
    }

    @Override
    public void run() {
        // The OK button's listener is given this task object, which holds the activity and the
        // texts.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(true)
                .setPositiveButton(activity.getString(R.string.ok), new MessageDialogOkListener(this));
        activity.messageDialog = builder.create();
        activity.messageDialog.show();
    }
}
