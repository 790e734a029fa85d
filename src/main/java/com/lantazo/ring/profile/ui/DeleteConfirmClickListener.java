/*
 * Sends the request that removes one work, education or skill entry once the user confirms,
 * picking the entry kind from the runnable's type code.
 */
package com.lantazo.ring.profile.ui;

import android.view.View;

import app.core.user.session.FriendRequestSender;

class DeleteConfirmClickListener implements View.OnClickListener {
    final DeleteConfirmRunnable runnable;

    DeleteConfirmClickListener(DeleteConfirmRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        // Type codes come from confirmDelete's callers: 2 for work, 1 for education, 3 for skill.
        // Any other value sends nothing.
        if (runnable.type == 2) {
            FriendRequestSender.sendRemoveWorkEducationSkillRequest(NumberFormatter.WORK_TYPE, runnable.id, runnable.activity.currentUserProfile.getUserTableId());
        } else if (runnable.type == 1) {
            FriendRequestSender.sendRemoveWorkEducationSkillRequest(NumberFormatter.EDUCATION_TYPE, runnable.id, runnable.activity.currentUserProfile.getUserTableId());
        } else if (runnable.type == 3) {
            FriendRequestSender.sendRemoveWorkEducationSkillRequest(NumberFormatter.SKILL_TYPE, runnable.id, runnable.activity.currentUserProfile.getUserTableId());
        }
    }
}
