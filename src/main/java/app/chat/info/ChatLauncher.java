package app.chat.info;

import android.app.Activity;
import app.core.chat.model.ChatMessage;

public class ChatLauncher {
    public static void startSingleFriendChatActivityForForward(Activity arg0, long arg1, String arg2, boolean arg3, boolean arg4, int arg5, ChatMessage arg6, long arg7) {}
    public static void startGroupChatActivityForForward(Activity arg0, long arg1, boolean arg2, int arg3, ChatMessage arg4) {}
    public static Object startSingleFriendChatActivity(Activity arg0, long arg1, String arg2, boolean arg3, boolean arg4, long arg5) { return null; }
    public static void startSingleFriendChatActivity(Activity activity, long friendId, String friendName, boolean arg3, boolean arg4, long senderId, int profileType) {
    }
    public static void startGroupChatActivity(Activity arg0, long arg1, boolean arg2) {}
    public static void showGroupFriendsDialog(Activity arg0, long arg1, int arg2, String arg3) {}
    public static Object showFavMessageViewDialog(Object arg0, String arg1, String arg2) { return null; }
}
