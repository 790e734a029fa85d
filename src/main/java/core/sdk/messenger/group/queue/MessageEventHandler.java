package core.sdk.messenger.group.queue;

import android.app.Activity;

import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.FavoriteSorter;

import app.core.chat.model.ChatMessage;
import app.core.chat.adapter.ChatMessageAdapter;
import java.util.Vector;

/**
 * Applies group chat events to the group chat screen's list through its MessageQueue: a member's
 * new or edited message, the own messages' sent, delivered and seen states, and deletions.
 * File transfers update the message they concern; member list events only redraw the list.
 */
public class MessageEventHandler {

    private static ChatItem find(Vector<ChatItem> items, String packetId) {
        if (items == null || packetId == null) {
            return null;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getMessageDTO() != null && packetId.equals(items.get(i).getMessageDTO().getPacketID())) {
                return items.get(i);
            }
        }
        return null;
    }

    private static void status(Vector<ChatItem> items, ChatMessage message, int status) {
        ChatItem shown = find(items, message.getPacketID());
        if (shown != null) {
            shown.getMessageDTO().setMessageStatus(status);
            shown.setmOperationTipe(4);
            MessageQueue.getInstance().add(shown);
            MessageQueue.getInstance().startProcess();
        }
    }

    /** An upload or download went on: the shown message takes the new file state and is drawn anew. */
    private static void fileState(Vector<ChatItem> items, ChatMessage message) {
        ChatItem shown = find(items, message.getPacketID());
        if (shown == null) {
            redraw();
            return;
        }
        ChatMessage m = shown.getMessageDTO();
        m.setMessage(message.getMessage());
        m.setRemoteUrl(message.getRemoteUrl());
        m.setFile_down_status(message.getFile_down_status());
        m.setMessageStatus(message.getMessageStatus());
        shown.setmOperationTipe(6);
        MessageQueue.getInstance().add(shown);
        MessageQueue.getInstance().startProcess();
    }

    private static void redraw() {
        ChatItem all = new ChatItem();
        all.setmOperationTipe(7);
        MessageQueue.getInstance().add(all);
        MessageQueue.getInstance().startProcess();
    }

    public void onGroupMessageSendFailedReceived(Vector<ChatItem> items, ChatMessage message) { status(items, message, 104); }
    public void onGroupSentReceived(Vector<ChatItem> items, ChatMessage message) { status(items, message, 1); }
    public void onGroupDelivedReceived(Vector<ChatItem> items, ChatMessage message) { status(items, message, 2); }
    public void onSeenStatusReceived(Vector<ChatItem> items, ChatMessage message) { status(items, message, 3); }
    public void onGroupFileUploadComplete(Vector<ChatItem> items, ChatMessage message, Activity activity) { fileState(items, message); }
    public void onGroupFileUploadProgess(Vector<ChatItem> items, ChatMessageAdapter adapter, ChatMessage message, Activity activity) { redraw(); }
    public void onGroupFileDownloadComplete(Vector<ChatItem> items, ChatMessage message, Activity activity) { fileState(items, message); }
    public void onGroupFileUploadDownloadProgess(Vector<ChatItem> items, ChatMessageAdapter adapter, ChatMessage message, Activity activity) { redraw(); }
    public void onGroupFileTransferCanceled(Vector<ChatItem> items, ChatMessage message, Activity activity) { fileState(items, message); }
    public void onGroupDownloadFailed(Vector<ChatItem> items, ChatMessage message, Activity activity) { fileState(items, message); }
    public void onGroupUploadFailed(Vector<ChatItem> items, ChatMessage message, Activity activity) { fileState(items, message); }

    public void onGroupMessageArrived(Vector<ChatItem> items, final ChatMessage message, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageQueue.getInstance().addHistory(FavoriteSorter.makeGroupChatMessageBridge(message, activity));
                MessageQueue.getInstance().startProcess();
            }
        });
    }

    public void onGroupHistoryMessageArrieved(Vector<ChatItem> items, ChatMessageAdapter adapter, ChatMessage message, Activity activity) {
        if (message.getMessageList() != null) {
            for (ChatMessage m : message.getMessageList()) {
                onGroupMessageArrived(items, m, activity);
            }
        }
    }

    public void onGroupMmberUpdateMessageEditReceived(ChatMessage message, Activity activity, Vector<ChatItem> items) { redraw(); }
    public void onGroupMemberActivityChange(ChatMessage message, Activity activity, Vector<ChatItem> items, long groupId) { redraw(); }

    public void onGroupChatMessageEditReceived(Vector<ChatItem> items, ChatMessage message, Activity activity) {
        ChatItem shown = find(items, message.getPacketID());
        if (shown == null) {
            onGroupMessageArrived(items, message, activity);
            return;
        }
        shown.getMessageDTO().setMessage(message.getMessage());
        shown.getMessageDTO().setMessageType(message.getMessageType());
        shown.setmOperationTipe(6);
        MessageQueue.getInstance().add(shown);
        MessageQueue.getInstance().startProcess();
    }

    public void onReceivedGroupMessageDelete(ChatMessage message, Vector<ChatItem> items) {
        ChatItem shown = find(items, message.getPacketID());
        if (shown != null) {
            MessageQueue.getInstance().addRemovedList(shown);
            MessageQueue.getInstance().startProcess();
        }
    }

    public void onReceivedGroupMessageDeleteConfirmationReceived(ChatMessage message, Vector<ChatItem> items) {
        onReceivedGroupMessageDelete(message, items);
    }

    public void onGroupInforMationArrived(ChatMessage message, Activity activity, Vector<ChatItem> items) { redraw(); }
}
