/*
 * Builds explicit intents for the one-to-one and group chat screens and starts them from the given
 * activity. Two private builders set the extras both kinds of launch share: friend id, name, push
 * flag, sender and profile type, or group id and push flag. The public launchers then add forward
 * extras or the new-task flag. The class also shows two dialogs: a pickable list of a group's
 * other present members, and a message's whole text.
 */
package app.chat.info;

import android.app.Activity;
import android.content.Intent;

import app.core.chat.model.ChatMessage;

/** Opens the chat screens with the extras they read. */
public class ChatLauncher {
    // by name, so that this helper does not depend on the screens it opens
    static final String SINGLE_CHAT = "com.lantazo.messenger.activity.SingleFriendChatActivity";
    /**
     * Package-private so that ChatUtils.startChatActivity can send a send-to pick to the same two
     * screens.
     */
    static final String GROUP_CHAT = "com.lantazo.messenger.groupchat.activity.GroupChatActivity";

    /** Opens the chat with a friend carrying a forwarded message (chatTypeFromKey says its kind). */
    public static void startSingleFriendChatActivityForForward(Activity activity, long friendId, String friendName, boolean fromPush, boolean newTask, int chatType, ChatMessage message, long senderId) {
        // Forwarding always passes profile type 1, the same value the shorter
        // startSingleFriendChatActivity overload passes.
        Intent intent = singleChatIntent(activity, friendId, friendName, fromPush, senderId, 1);
        intent.putExtra(ChatConstants.chatTypeFromKey, chatType);
        intent.putExtra(ChatConstants.chatMessageDtoKey, message);
        // The chat starts as a new task only when newTask is set; otherwise it opens in the
        // caller's task.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }
    /**
     * Unlike the friend variant, this has no new-task option; it adds the same two forward extras
     * to the group intent.
     */
    public static void startGroupChatActivityForForward(Activity activity, long groupId, boolean fromPush, int chatType, ChatMessage message) {
        Intent intent = groupChatIntent(activity, groupId, fromPush);
        intent.putExtra(ChatConstants.chatTypeFromKey, chatType);
        intent.putExtra(ChatConstants.chatMessageDtoKey, message);
        activity.startActivity(intent);
    }
    /**
     * These extra keys must match the ones the single chat screen reads. The group builder shares
     * "is_comesfrom_push".
     */
    private static Intent singleChatIntent(Activity activity, long friendId, String friendName, boolean fromPush, long senderId, int profileType) {
        Intent intent = new Intent().setClassName(activity, SINGLE_CHAT);
        intent.putExtra("friendId", friendId);
        intent.putExtra("contactName", friendName);
        intent.putExtra("is_comesfrom_push", fromPush);
        intent.putExtra("current_sender", senderId);
        intent.putExtra("profile_type", profileType);
        return intent;
    }

    private static Intent groupChatIntent(Activity activity, long groupId, boolean fromPush) {
        // The group screen is identified only by "tid" and the push flag.
        Intent intent = new Intent().setClassName(activity, GROUP_CHAT);
        intent.putExtra("tid", groupId);
        intent.putExtra("is_comesfrom_push", fromPush);
        return intent;
    }

    /** Opens the chat with a friend (as the account or page senderId). */
    public static void startSingleFriendChatActivity(Activity activity, long friendId, String friendName, boolean fromPush, boolean newTask, long senderId) {
        // Delegates with profile type 1.
        startSingleFriendChatActivity(activity, friendId, friendName, fromPush, newTask, senderId, 1);
    }
    public static void startSingleFriendChatActivity(Activity activity, long friendId, String friendName, boolean fromPush, boolean newTask, long senderId, int profileType) {
        Intent intent = singleChatIntent(activity, friendId, friendName, fromPush, senderId, profileType);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }
    public static void startGroupChatActivity(Activity activity, long groupId, boolean fromPush) {
        activity.startActivity(groupChatIntent(activity, groupId, fromPush));
    }
    /**
     * Lists the group's other present members under the title; a pick calls them (callType 1
     * voice, 2 video) or opens their profile (0), then the dialog closes.
     */
    public static void showGroupFriendsDialog(Activity activity, long groupId, int callType, String title) {
        java.util.ArrayList<com.lantazo.baseclasses.Profile> members = new java.util.ArrayList<>();
        // The signed-in user's id. Members whose identity equals it are left out, so the list
        // shows only the others.
        long me = app.core.user.session.UserSession.getInstance(com.lantazo.ring.App.getContext()).getUserTableId();
        for (com.lantazo.imsdk.MemberDTO member : new app.core.chat.database.GroupChatDao().getAllPresentMembersOfGroup(groupId)) {
            if (member.getMemberIdentity() != me) {
                // The name comes from the session profile or, failing that, from the name the
                // group stores for the member.
                members.add(ChatUtils.getGroupMemberName(groupId, member.getMemberIdentity()));
            }
        }
        // A one-element array lets the anonymous listener, built before the dialog exists, reach
        // it later. The null check covers a pick that arrives before it is assigned.
        final android.app.AlertDialog[] dialog = new android.app.AlertDialog[1];
        // The activity must be an AppCompatActivity; any other kind throws ClassCastException at
        // this cast.
        app.friends.adapters.FriendSelectAdapter adapter = new app.friends.adapters.FriendSelectAdapter(
                (androidx.appcompat.app.AppCompatActivity) activity, new app.friends.adapters.FriendSelectAdapter.RemoveDialogListener() {
                    @Override
                    public void OnRemoveDialog() {
                        if (dialog[0] != null) {
                            dialog[0].dismiss();
                        }
                    }
                });
        adapter.setAdapterData(members, callType);
        androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(activity);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The dialog is created only after the adapter holds its data. An empty member list still
        // shows a titled, empty dialog.
        dialog[0] = new android.app.AlertDialog.Builder(activity).setTitle(title).setView(list).create();
        dialog[0].show();
    }
    /** Shows a favourite message's whole text (a tap on it in the favourites list). */
    public static void showFavMessageViewDialog(Activity activity, String message, String packetId) {
        if (activity == null) {
            return;
        }
        // A null OK listener makes the button just close the dialog.
        new android.app.AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
