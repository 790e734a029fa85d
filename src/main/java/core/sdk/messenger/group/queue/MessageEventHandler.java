package core.sdk.messenger.group.queue;

import android.app.Activity;

import com.lantazo.messenger.common.ChatItem;
import app.core.chat.model.ChatMessage;
import app.core.chat.adapter.ChatMessageAdapter;
import java.util.Vector;

public class MessageEventHandler {
    public void onGroupMessageSendFailedReceived(Vector<ChatItem> arg0, ChatMessage arg1) {}
    public void onGroupSentReceived(Vector<ChatItem> arg0, ChatMessage arg1) {}
    public void onGroupDelivedReceived(Vector<ChatItem> arg0, ChatMessage arg1) {}
    public void onSeenStatusReceived(Vector<ChatItem> arg0, ChatMessage arg1) {}
    public void onGroupFileUploadComplete(Vector<ChatItem> arg0, ChatMessage arg1, android.app.Activity arg2) {}
    public void onGroupFileUploadProgess(Vector<ChatItem> arg0, ChatMessageAdapter arg1, ChatMessage arg2, android.app.Activity arg3) {}
    public void onGroupFileDownloadComplete(Vector<ChatItem> arg0, ChatMessage arg1, android.app.Activity arg2) {}
    public void onGroupFileUploadDownloadProgess(Vector<ChatItem> arg0, ChatMessageAdapter arg1, ChatMessage arg2, android.app.Activity arg3) {}
    public void onGroupFileTransferCanceled(Vector<ChatItem> arg0, ChatMessage arg1, android.app.Activity arg2) {}
    public void onGroupDownloadFailed(Vector<ChatItem> arg0, ChatMessage arg1, android.app.Activity arg2) {}
    public void onGroupUploadFailed(Vector<ChatItem> arg0, ChatMessage arg1, android.app.Activity arg2) {}
    public void onGroupMessageArrived(Vector<ChatItem> arg0, ChatMessage arg1, android.app.Activity arg2) {}
    public void onGroupHistoryMessageArrieved(Vector<ChatItem> arg0, ChatMessageAdapter arg1, ChatMessage arg2, android.app.Activity arg3) {}
    public void onGroupMmberUpdateMessageEditReceived(ChatMessage arg0, android.app.Activity arg1, Vector<ChatItem> arg2) {}
    public void onGroupMemberActivityChange(ChatMessage arg0, android.app.Activity arg1, Vector<ChatItem> arg2, long arg3) {}
    public void onGroupChatMessageEditReceived(Vector<ChatItem> arg0, ChatMessage arg1, android.app.Activity arg2) {}
    public void onReceivedGroupMessageDelete(ChatMessage arg0, Vector<ChatItem> arg1) {}
    public void onReceivedGroupMessageDeleteConfirmationReceived(ChatMessage arg0, Vector<ChatItem> arg1) {}
    public void onGroupInforMationArrived(ChatMessage arg0, android.app.Activity arg1, Vector<ChatItem> arg2) {}
}
