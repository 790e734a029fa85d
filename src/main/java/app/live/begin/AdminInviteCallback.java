/*
 * Answers the admin-invite dialog that ViewerAdminTask shows: each button sends an invite reply
 * through LiveInviteHelper with the current utId and the task's stored invite fields. The two
 * replies differ only in the third argument, 7 for ok and 8 for cancel.
 */
package app.live.begin;

import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.utils.LiveInviteHelper;
import com.lantazo.voicecall.utils.CallDialogs;

class AdminInviteCallback implements CallDialogs.ConfirmListener {
    final ViewerAdminTask viewerTask;

    AdminInviteCallback(ViewerAdminTask task) {
        viewerTask = task;
    }

    @Override
    public void cancel() {
        long utId = LiveStreamingHelper.getInstance().getUtId();
        ViewerAdminTask task = viewerTask;
        LiveInviteHelper.inviteFromAdmin(utId, task.inviteUtId, 8, task.inviteName, task.inviteImage, task.userId, task.userName, task.inviteMessage, 0);
    }

    @Override
    public void ok() {
        // Any stored status other than 1 is replaced by the invite's viewerStatus before ok sends
        // its reply.
        if (LiveStreamingHelper.getInstance().getViewerAdminStatus() != 1) {
            LiveStreamingHelper.getInstance().setViewerAdminStatus(viewerTask.viewerStatus);
        }

        long utId = LiveStreamingHelper.getInstance().getUtId();
        ViewerAdminTask task = viewerTask;
        LiveInviteHelper.inviteFromAdmin(utId, task.inviteUtId, 7, task.inviteName, task.inviteImage, task.userId, task.userName, task.inviteMessage, 0);
    }
}
