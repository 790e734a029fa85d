/*
 * Decides, before a chat with a profile opens, whether a block stands in the way, and if so shows
 * the matching dialog or toast. generateBlockPanel picks the case from the block checks in
 * ChatUtils, a stored anonymous-chat preference and the friend profile held by UserSession, then
 * reports whether it showed anything. The unblock dialog's confirm button either undoes a full
 * block through toggleBlockForProfile and toggleBlockForNonFriend, or lifts only chat access. The
 * anonymous-chat dialog's OK button sends a settings update instead. Strings and dialogs all come
 * from the Activity given to the constructor.
 */
package com.lantazo.messenger.recent;

import android.app.Activity;
import android.view.View;

import com.lantazo.baseclasses.Profile;
import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.ring.App;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.vendor.R;

import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.chat.info.ChatUtils;

public class ChatBlockHelper {

    /**
     * Host for every dialog and the source of all resource strings, so it must be a live Activity
     * when any show method runs.
     */
    private Activity activity;

    public ChatBlockHelper(Activity mactivity) {
        activity = mactivity;
    }

    /**
     * Returns true when a dialog or toast was shown and false when no block applies, which lets
     * the caller go on into the chat. Friends are judged by their profile's chat-access and block
     * values. Everyone else is judged by the anonymous-chat preference first, then the ChatUtils
     * full-block and blocked-by-friend checks.
     */
    public boolean generateBlockPanel(long profileId, String name, long currentUserId) {

        boolean fullBlockByMe = false;
        boolean fullBlockOrBlockByFriend = true;

        fullBlockByMe = ChatUtils.isFullBlockByMe(profileId, currentUserId);
        boolean blockByFriend = ChatUtils.isBlockByFriend(profileId, currentUserId);

        // The preference defaults to 1 when unset, which means no anonymous block; any other
        // stored value, such as 0, makes anoChatBlock true.
        int isAnoChatOff = PreferenceUtils.getInt("prefanochatacs", 1);

        boolean anoChatBlock = isAnoChatOff != 1;

        Profile profile = UserSession.getInstance(App.getContext()).getFriendProfile(profileId);
        // With no friend profile, the anonymous-chat setting outranks both a full block by me and
        // a block by the friend.
        if (profile == null) {
            if (anoChatBlock) {
                showAnonymousChatBlockDialog(name);
            } else {
                if (fullBlockByMe) {
                    // Profile is null here, but chatAccessBlock is false, so the unblock action
                    // never reads it, and toggleBlockForProfile falls through to the non-friend
                    // path.
                    showUnblockDialog(fullBlockByMe, false, profileId, name, profile, currentUserId);
                } else if (blockByFriend) {
                    showBlockedByFriendDialog();
                } else {
                    fullBlockOrBlockByFriend = false;
                }
            }
        } else {
            if (UserSession.getInstance(App.getContext()).isFriend(profileId)) {

                boolean blockMe = false;
                boolean isChatAccessBlock = false;

                // A value of 0 in either field counts as blocked. If both are 0, showUnblockDialog
                // uses the full-block text and action, because fullBlock is checked first.
                isChatAccessBlock = profile.getChatAccess() == 0;
                blockMe = profile.getBlockValue() == 0;
                if (blockMe || isChatAccessBlock) {
                    showUnblockDialog(blockMe, isChatAccessBlock, profileId, name, profile, currentUserId);
                } else if (blockByFriend) {
                    showBlockedByFriendDialog();
                } else {
                    fullBlockOrBlockByFriend = false;
                }
            } else {
                if (anoChatBlock) {
                    showAnonymousChatBlockDialog(name);
                } else {
                    if (fullBlockByMe) {
                        showUnblockDialog(fullBlockByMe, false, profileId, name, profile, currentUserId);
                    } else if (blockByFriend) {
                        showBlockedByFriendDialog();
                    } else {
                        fullBlockOrBlockByFriend = false;
                    }
                }
            }
        }


        return fullBlockOrBlockByFriend;
    }

    /**
     * Confirming sends a ChatUserAccess toggle-settings request with the values 10 and 1. The
     * first button's listener does nothing of its own.
     */
    public void showAnonymousChatBlockDialog(String friendName) {
        String anonymousChatBlockingText = activity.getResources().getString(R.string.anonymous_chat_block_message);
        String anonymousChatBlockTitle = activity.getResources().getString(R.string.anonymous_chat_block_title);

        View.OnClickListener unfollowFriend = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

        View.OnClickListener unfollowFriendOnly = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS("ChatUserAccess", 10, 1);
            }
        };

        DialogUtils.showDialogWithDoubleBtn(
                activity, anonymousChatBlockTitle, anonymousChatBlockingText,
                activity.getResources().getString(R.string.cancel), activity.getResources().getString(R.string.ok),
                unfollowFriend, unfollowFriendOnly, false
        );
    }

    public void showBlockedByFriendDialog() {
        ToastHelper.show(App.getContext(), activity.getResources().getString(R.string.block_by_friend_text));
    }

    /**
     * Text and title come from fullBlock first, then chatAccessBlock. generateBlockPanel only
     * calls this with one of them true, so neither stays null.
     */
    public void showUnblockDialog(final boolean fullBlock, final boolean chatAccessBlock, final long profileId, final String profileName,
                                  final Profile profile, final long currentUserId) {
        String dialogText = null;
        String dialogTitle = null;
        if (fullBlock) {
            dialogText = String.format(activity.getResources().getString(R.string.unblock_chat_dialog_body), profileName);
            dialogTitle = String.format(activity.getResources().getString(R.string.unblock_chat_dialog_title), profileName);
        } else if (chatAccessBlock) {
            dialogText = String.format(activity.getResources().getString(R.string.unblock_chat_access_dialog_body), profileName);
            dialogTitle = activity.getResources().getString(R.string.unblock_chat_access_title);
        }
        View.OnClickListener cancelAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

        View.OnClickListener unblockAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullBlock) {
                    toggleBlockForProfile(fullBlock, profile, profileId, profileName, currentUserId);
                } else if (chatAccessBlock) {
                    // Reads profile, which is safe only because generateBlockPanel sets
                    // chatAccessBlock true solely in its friend branch, where profile is non-null.
                    ChatUtils.unblockOnlyChatAccess(profile.getUserTableId(), currentUserId);
                }
            }
        };

        DialogUtils.showDialogWithDoubleBtn(
                activity, dialogTitle, dialogText,
                activity.getResources().getString(R.string.cancel), activity.getResources().getString(R.string.unblock_text),
                cancelAction, unblockAction, false
        );
    }

    private void toggleBlockForProfile(boolean newState, Profile profile, long profileId, String profileName,
                                       long currentUserId) {
        // The friend request goes out only when the acting user is the session user, a profile is
        // known and the profile is a friend. Without a connection nothing is sent.
        if (currentUserId == UserSession.getInstance(App.getContext()).getUserTableId() && profile != null && UserSession.getInstance(App.getContext()).isFriend(profileId)) {
            if (NetworkUtils.isConnectedToInternet(App.getContext())) {
                // Sends the opposite of the stored block value, e.g. a block value of 0 sends 1.
                int toggleType = profile.getBlockValue() == 0 ? 1 : 0;
                FriendRequestSender.sendBlockUnblockRequest("ChatUserAccess", toggleType, new long[]{profile.getUserTableId()}, currentUserId);
            }
        } else {
            toggleBlockForNonFriend(newState, profileId, profileName, currentUserId);
        }
    }

    private void toggleBlockForNonFriend(boolean newState, long profileId, String profileName, long currentUserId) {
        // showUnblockDialog always passes true, which unblocks with no network check. false would
        // block, and only when connected.
        if (!newState) {
            if (NetworkUtils.isConnectedToInternet(App.getContext())) {
                ChatUtils.blockNonFriend(profileId, profileName, null, currentUserId);
            }
        } else {
            ChatUtils.unblockNonFriend(profileId, currentUserId);
        }
    }
}
