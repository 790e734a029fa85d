/*
 * Shows an AlertDialog with three buttons: "for everyone" posts ActivityNotifier action 1015, "for
 * me" posts 1016, and cancel only closes it. crateDialog both builds and shows the dialog.
 * setBothDeviceVisibility stores its value and, once a dialog exists, shows or hides the "for
 * everyone" button to match.
 */
package com.lantazo.messenger.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.core.chat.event.ActivityNotifier;
import com.lantazo.vendor.R;

/**
 * Asks how the chosen messages are deleted: for me (ActivityNotifier 1016) or, when every chosen
 * message is the user's own and went out, for everyone too (1015). The chat screen does the rest.
 */
public class DeleteDialog extends DialogFragment {
    private boolean mIsGroupMsz;
    public void setmIsGroupMsz(boolean mIsGroupMsz) { this.mIsGroupMsz = mIsGroupMsz; }
    private int bothDeviceVisibility;
    private AlertDialog dialog;

    public void setBothDeviceVisibility(int bothDeviceVisibility) {
        this.bothDeviceVisibility = bothDeviceVisibility;
        // The positive button exists only once the dialog has been created and shown, so the
        // checks cover a call made before crateDialog.
        if (dialog != null && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            // Any value other than View.VISIBLE, INVISIBLE included, hides the button with GONE.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(bothDeviceVisibility == View.VISIBLE ? View.VISIBLE : View.GONE);
        }
    }

    public void crateDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.chat_delete_question)
                .setPositiveButton(R.string.chat_delete_for_everyone, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        ActivityNotifier.getInstence().notifyActivity(1015, null);
                    }
                })
                .setNegativeButton(R.string.chat_delete_for_me, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        ActivityNotifier.getInstence().notifyActivity(1016, null);
                    }
                })
                .setNeutralButton(R.string.cancel, null)
                .create();
        // The dialog is shown here, right after it is built, rather than through the fragment.
        dialog.show();
    }
}
