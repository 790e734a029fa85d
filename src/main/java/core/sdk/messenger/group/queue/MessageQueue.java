package core.sdk.messenger.group.queue;

import android.app.Activity;

import java.util.ArrayList;
import com.lantazo.messenger.common.ChatItem;
import app.core.chat.adapter.ChatMessageAdapter;
import java.util.Vector;

public class MessageQueue {
    private static MessageQueue instance;

    public static synchronized MessageQueue getInstance() {
        if (instance == null) {
            instance = new MessageQueue();
        }
        return instance;
    }
    private Vector<ChatItem> data;
    public void setData(Vector<ChatItem> data) { this.data = data; }
    private ArrayList<ChatItem> unreadMessage;
    public void setUnreadMessage(ArrayList<ChatItem> unreadMessage) { this.unreadMessage = unreadMessage; }
    public Object add(ChatItem arg0) { return null; }
    public Object startProcess() { return null; }
    public Object addHistory(ChatItem arg0) { return null; }
    public Object destroy() { return null; }
    public Object clear() { return null; }
    public Object addPendingUpdateList(ChatItem arg0) { return null; }
    public Object setDataOnStart(android.app.Activity arg0, ChatMessageAdapter arg1) { return null; }
    public Object addRemovedList(ChatItem arg0) { return null; }
    public boolean updateUnreadMessage(boolean arg0, ChatItem arg1, boolean arg2) { return false; }
}
