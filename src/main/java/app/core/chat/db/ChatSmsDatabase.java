package app.core.chat.db;

import com.lantazo.messenger.chatsetting.BackgroundItem;
import com.lantazo.messenger.multimedia.MediaItem;

import java.util.ArrayList;
import com.lantazo.baseclasses.CallLogItem;
import com.lantazo.voicecall.CallLogStore;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.chatlog.ChatLogEntry;
import java.util.List;

import app.core.chat.model.ChatMessage;
import com.lantazo.messenger.groupchat.activity.GroupChatActivity;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import java.util.Vector;

public class ChatSmsDatabase {
    private static ChatSmsDatabase instance;

    public static synchronized ChatSmsDatabase getChatSmsDatabaseInstance() {
        if (instance == null) {
            instance = new ChatSmsDatabase();
        }
        return instance;
    }
    public void updateFriendChatFavoriteStatus(String arg0, boolean arg1) {}
    public java.util.ArrayList<com.lantazo.messenger.chatsetting.BackgroundItem> getChatBgFromDB(long arg0, String arg1) { return null; }
    public void updateGroupChatFavoriteStatus(String arg0, boolean arg1) {}
    public void addFriendHistory(ChatMessage arg0, long arg1) {}
    public Vector<ChatMessage> getNotAttemptedSecretChatList(long arg0, long arg1) { return null; }
    public int getTotalRecords(long arg0, long arg1) { return 0; }
    public java.util.Vector<com.lantazo.messenger.common.ChatItem> getFriendChatHistory(long arg0, int arg1, int arg2, SingleFriendChatActivity arg3, long arg4) { return null; }
    public void addGroupHistory(ChatMessage arg0) {}
    public boolean isExistGroupChat(long arg0) { return false; }
    public void updateGroupChatTable(String arg0, int arg1) {}
    public int getRecordsGroup(long arg0) { return 0; }
    public java.util.Vector<com.lantazo.messenger.common.ChatItem> getChatHistoryGroupWIthLimit(long arg0, int arg1, int arg2, GroupChatActivity arg3) { return null; }
    public void deleteTagChatHistoryByUserId(long arg0, long arg1) {}
    public int getFriendChatStatus(String arg0) { return 0; }
    public void deleteFriendChat(String arg0, long arg1, long arg2, String arg3) {}
    public void updateFriendChatTable(String arg0, int arg1) {}
    public void updateFriendChatFirstLongPress(String arg0, Object arg1) {}
    public void deleteTagChatHistory(long arg0) {}
    public void deleteFriendChatHistory(long arg0, long arg1) {}
    public java.util.Vector<com.lantazo.messenger.common.ChatItem> getFavFriendChatItems(long arg0, long arg1) { return null; }
    public java.util.Vector<com.lantazo.messenger.common.ChatItem> getFavGroupChatItems(long arg0, long arg1) { return null; }
    public Vector<ChatMessage> getUnreadMessageList(long arg0, long arg1) { return null; }
    public Vector<ChatMessage> getUnreadGroupMessageList(long arg0) { return null; }
    public int getGroupChatStatus(String arg0) { return 0; }
    public boolean isExistAllChatLog(long friendUtId) { return false; }

    /** The calls with one friend, newest first (kept by CallLogStore). */
    public java.util.List<com.lantazo.baseclasses.CallLogItem> getCallDetailsLog(long friendId) {
        return com.lantazo.voicecall.CallLogStore.getCallLogs(friendId);
    }
    public java.util.Vector<com.lantazo.messenger.chatsetting.MediaItem> getMediaList(long arg0, boolean arg1, long arg2) { return null; }
    public ArrayList<ChatLogEntry> getGroupChatLogById(int arg0, Object arg1) { return null; }
    public Object updateFriendChatReadStatus(String arg0, int arg1) { return null; }
    public Object updateGroupChatReadStatus(String arg0, int arg1) { return null; }
}
