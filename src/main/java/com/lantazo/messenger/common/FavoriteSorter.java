package com.lantazo.messenger.common;

import android.app.Activity;

import app.core.chat.model.ChatMessage;
import java.util.Vector;

public class FavoriteSorter {
    public static void setFriendFirstItem(Vector<ChatItem> arg0, ChatItem arg1, int arg2) {}
    public static void setUserFirstItem(Vector<ChatItem> arg0, ChatItem arg1, int arg2) {}
    public static ChatItem makeFriendChatMessageBridge(ChatMessage arg0, android.app.Activity arg1, long arg2) { return null; }
    public static int getLastSeenPosition(Vector<ChatItem> arg0) { return 0; }
    public static int getLastDeliveredPosition(Vector<ChatItem> arg0, int arg1) { return 0; }
    public static ChatItem makeGroupChatMessageBridge(ChatMessage arg0, android.app.Activity arg1) { return null; }
}
