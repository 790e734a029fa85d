package app.core.chat.adapter;

import com.lantazo.messenger.common.ChatItem;

import app.chat.info.ServerTimeSync;
import app.core.chat.db.ChatSmsDatabase;
import app.core.chat.model.ChatMessage;

/** Self-deleting (secret) one-to-one messages: each is deleted here when its timer, counted from when it was seen, runs out. */
public class SecretChatManager {
    private static SecretChatManager instance;

    public static synchronized SecretChatManager getInstance() {
        if (instance == null) {
            instance = new SecretChatManager();
        }
        return instance;
    }
    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

    /** The user's own secret message goes timeout seconds after the friend has seen it (now). */
    public void addSenderSecretMessage(ChatItem chatItem, long ownerId) {
        schedule(chatItem, ownerId, ServerTimeSync.getInstance().getCurrentServerSyncedTime());
    }

    /** A received secret message goes timeout seconds after the user first saw it. */
    public void addReceiverSecretMessage(ChatItem chatItem, long ownerId) {
        ChatMessage message = chatItem.getMessageDTO();
        schedule(chatItem, ownerId, message.getFirstLongPressed() > 0 ? message.getFirstLongPressed() : ServerTimeSync.getInstance().getCurrentServerSyncedTime());
    }

    /** Deletes the message from this device (database and shown list) when its time is up. */
    private void schedule(final ChatItem chatItem, final long ownerId, long seenAt) {
        final ChatMessage message = chatItem.getMessageDTO();
        long left = seenAt + message.getTimeout() * 1000L - ServerTimeSync.getInstance().getCurrentServerSyncedTime();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatSmsDatabase.getChatSmsDatabaseInstance().deleteFriendChat(message.getPacketID(), message.getFriendId(), ownerId, "SecretChatManager");
                SendQueue.getInstance().addRemovedList(chatItem);
                SendQueue.getInstance().startProcess();
            }
        }, Math.max(0, left));
    }
}
