package com.lantazo.messenger.common;

import app.core.chat.model.ChatMessage;
import com.lantazo.messenger.groupchat.activity.GroupChatActivity;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import java.util.Vector;

public class FavoriteSorter {
    public static void setFriendFirstItem(Vector<ChatItem> arg0, ChatItem arg1, int arg2) {}
    public static void setUserFirstItem(Vector<ChatItem> arg0, ChatItem arg1, int arg2) {}
    public static ChatItem makeFriendChatMessageBridge(ChatMessage arg0, SingleFriendChatActivity arg1, long arg2) { return null; }
    public static int getLastSeenPosition(Vector<ChatItem> arg0) { return 0; }
    public static int getLastDeliveredPosition(Vector<ChatItem> arg0, int arg1) { return 0; }
    public static ChatItem makeGroupChatMessageBridge(ChatMessage arg0, GroupChatActivity arg1) { return null; }
}
