/*
 * Handles an admin action addressed to a viewer, and acts only when targetUtId is the current
 * user's utId. Action 6 with a positive viewerStatus shows the invite dialog, whose
 * AdminInviteCallback reads the invite fields kept here. Action 9 revokes admin rights, and other
 * actions do nothing.
 */
package app.live.begin;

import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.vendor.R;

class ViewerAdminTask implements Runnable {
    final LiveViewerFragment fragment;
    final long targetUtId;
    final int action;
    final int viewerStatus;
    final long inviteUtId;
    final String inviteName;
    final String inviteImage;
    final long userId;
    final String userName;
    final String inviteMessage;

    ViewerAdminTask(LiveViewerFragment fragment, long targetUtId, int action, int viewerStatus,
                    long inviteUtId, String inviteName, String inviteImage, long userId,
                    String userName, String inviteMessage) {
        this.fragment = fragment;
        this.targetUtId = targetUtId;
        this.action = action;
        this.viewerStatus = viewerStatus;
        this.inviteUtId = inviteUtId;
        this.inviteName = inviteName;
        this.inviteImage = inviteImage;
        this.userId = userId;
        this.userName = userName;
        this.inviteMessage = inviteMessage;
    }

    @Override
    public void run() {
        if (targetUtId == LiveStreamingHelper.getInstance().getUtId()) {
            int actionCode = action;

            if (actionCode != 6) {
                // Admin rights removed
                if (actionCode == 9) {
                    // A stored status of 1 survives the removal, just as it survives the invite's
                    // ok button; any other status becomes 0.
                    if (LiveStreamingHelper.getInstance().getViewerAdminStatus() != 1) {
                        LiveStreamingHelper.getInstance().setViewerAdminStatus(0);
                    }

                    LiveUtils.adminUserIds.remove(Long.valueOf(userId));
                    LiveViewerFragment liveFragment = fragment;
                    // The removal message is stored on the fragment, then sent as a special chat
                    // line under userName and userId.
                    liveFragment.banChatMessage = liveFragment.getResources().getString(R.string.admin_remove_msg);
                    fragment.chatController.sendSpecialChatWithoutName(userName, userId, fragment.banChatMessage, 1);
                }
            } else if (viewerStatus > 0) {
                fragment.showAdminInviteDialog(new AdminInviteCallback(this));
            }
        }
    }
}
