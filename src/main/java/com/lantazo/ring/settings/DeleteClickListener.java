/*
 * Sends a server request to remove one work, education or skill entry when the delete dialog's YES
 * button is tapped, taking the kind, item id and role from the wrapped DeleteConfirmRunnable.
 */
package com.lantazo.ring.settings;

import android.view.View;

import com.lantazo.ring.profile.ui.NumberFormatter;

import app.core.user.session.FriendRequestSender;

class DeleteClickListener implements View.OnClickListener {

    private final DeleteConfirmRunnable dcr;

    DeleteClickListener(DeleteConfirmRunnable dcr){
        this.dcr = dcr;
    }

    // type 2 is work, 1 education, 3 skill
    @Override
    public void onClick(View view) {
        // A type other than 1, 2 or 3 sends nothing; the branches differ only in the
        // NumberFormatter kind they pass.
        if (dcr.type == 2) {
            FriendRequestSender.sendRemoveWorkEducationSkillRequest(NumberFormatter.WORK, dcr.id,dcr.owner.roleId);
        } else if (dcr.type == 1) {
            FriendRequestSender.sendRemoveWorkEducationSkillRequest(NumberFormatter.EDUCATION, dcr.id,dcr.owner.roleId);
        } else if (dcr.type == 3) {
            FriendRequestSender
                    .sendRemoveWorkEducationSkillRequest(NumberFormatter.SKILL, dcr.id,dcr.owner.roleId);
        }
    }
}
