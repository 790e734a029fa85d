package app.chat.info;

import android.app.Activity;
import android.content.Intent;

import app.core.chat.model.ChatMessage;

/** Opens the chat screens with the extras they read. */
public class ChatLauncher {
    // by name, so that this helper does not depend on the screens it opens
    static final String SINGLE_CHAT = "com.lantazo.messenger.activity.SingleFriendChatActivity";
    static final String GROUP_CHAT = "com.lantazo.messenger.groupchat.activity.GroupChatActivity";

    /** Opens the chat with a friend carrying a forwarded message (chatTypeFromKey says its kind). */
    public static void startSingleFriendChatActivityForForward(Activity activity, long friendId, String friendName, boolean fromPush, boolean newTask, int chatType, ChatMessage message, long senderId) {
        Intent intent = singleChatIntent(activity, friendId, friendName, fromPush, senderId, 1);
        intent.putExtra(ChatConstants.chatTypeFromKey, chatType);
        intent.putExtra(ChatConstants.chatMessageDtoKey, message);
        activity.startActivity(intent);
    }
    public static void startGroupChatActivityForForward(Activity activity, long groupId, boolean fromPush, int chatType, ChatMessage message) {
        Intent intent = groupChatIntent(activity, groupId, fromPush);
        intent.putExtra(ChatConstants.chatTypeFromKey, chatType);
        intent.putExtra(ChatConstants.chatMessageDtoKey, message);
        activity.startActivity(intent);
    }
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
        Intent intent = new Intent().setClassName(activity, GROUP_CHAT);
        intent.putExtra("tid", groupId);
        intent.putExtra("is_comesfrom_push", fromPush);
        return intent;
    }

    /** Opens the chat with a friend (as the account or page senderId). */
    public static void startSingleFriendChatActivity(Activity activity, long friendId, String friendName, boolean fromPush, boolean newTask, long senderId) {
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
    public static void showGroupFriendsDialog(Activity arg0, long arg1, int arg2, String arg3) {}
    public static Object showFavMessageViewDialog(Object arg0, String arg1, String arg2) { return null; }
}
