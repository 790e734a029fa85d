package com.lantazo.messenger.common;

import android.app.Activity;

import java.util.ArrayList;
import app.core.chat.model.ChatMessage;
import app.core.chat.adapter.ChatMessageAdapter;
import com.lantazo.messenger.customview.RingIdEditText;
import java.util.Vector;

public class ChatOperations {
    public static void resendImage(ChatMessage arg0, Vector<ChatItem> arg1, android.app.Activity arg2, ChatMessageAdapter arg3, long arg4, long arg5) {}
    public static void highlightSingleChat(android.app.Activity arg0, android.app.Activity arg1, Vector<ChatItem> arg2, RingIdEditText arg3, ChatMessage arg4, long arg5) {}
    public static void deleteFriendChat(ArrayList<ChatMessage> arg0, long arg1, long arg2, int arg3) {}
    public static void highlightGroupChat(android.app.Activity arg0, android.app.Activity arg1, Vector<ChatItem> arg2, RingIdEditText arg3, ChatMessage arg4) {}
    public static void deleteGroupChat(ArrayList<ChatMessage> arg0, long arg1, int arg2) {}
    public static void resendImage(ChatMessage arg0, Vector<ChatItem> arg1, android.app.Activity arg2, ChatMessageAdapter arg3, long arg4) {}
    public static void removeMessageFromVectorAndNotify(Vector<ChatItem> arg0, String arg1, boolean arg2) {}
}
