/*
 * Shows a Yes/Cancel confirmation dialog for deleting one profile entry. Yes hands this runnable
 * to DeleteConfirmClickListener, which sends the removal request; Cancel runs no code of its own.
 */
package com.lantazo.ring.profile.ui;

import android.view.View;

import com.lantazo.utils.DialogUtils;
import com.lantazo.vendor.R;

class DeleteConfirmRunnable implements Runnable {
    /**
     * These fields are read directly by DeleteConfirmClickListener and are fixed at construction.
     */
    final NewProfileAboutActivity activity;
    final int type;
    final String id;
    final String message;

    DeleteConfirmRunnable(NewProfileAboutActivity activity, int type, String id, String message) {
        this.activity = activity;
        this.type = type;
        this.id = id;
        this.message = message;
    }

    @Override
    public void run() {
        View.OnClickListener deleteClick = new DeleteConfirmClickListener(this);

        View.OnClickListener noClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };
        // The dialog uses the host activity as its context and resource strings for the title and
        // buttons; the trailing true goes to DialogUtils unchanged.
        DialogUtils.showDialogWithDoubleBtn(activity.hostActivity, activity.getString(R.string.settings_confirmation), message,
                activity.getString(R.string.yes),
                activity.getString(R.string.cancel),
                deleteClick, noClick, true);


    }

}
