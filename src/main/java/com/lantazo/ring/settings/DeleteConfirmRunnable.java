/*
 * Shows the YES/Cancel confirmation for deleting a profile entry and carries the kind, id and
 * message that DeleteClickListener later reads; ProfileSettingsFragment posts it to the UI thread.
 */
package com.lantazo.ring.settings;

import android.view.View;

import com.lantazo.utils.DialogUtils;

class DeleteConfirmRunnable implements Runnable{

    final ProfileSettingsFragment owner;
    final int type ;
    final String id;
    final String message;

    DeleteConfirmRunnable(ProfileSettingsFragment psf,int type,String id,String message){

        this.owner = psf;
        this.type = type;
        this.id = id;
        this.message = message;

    }

    @Override
    public void run() {

        DeleteClickListener dc = new DeleteClickListener(this);
        // Cancel gets a listener with an empty body, so only YES sends anything.
        View.OnClickListener cl = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };

        DialogUtils.showDialogWithDoubleBtn(owner.activity,"Confirmation",
                this.message, "YES", "Cancel", dc, cl, true);

    }
}
