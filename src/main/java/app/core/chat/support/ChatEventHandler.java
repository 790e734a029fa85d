/*
 * Turns chat connection events into list changes for one friend's chat screen. onChatReceive drops
 * events for other friends, or those arriving with no item list, and posts the rest to the UI
 * thread. There, apply finds the shown item by packet id, copies the new fields onto it and hands
 * it to the SendQueue singleton with an operation code: 6 for changed content, 4 for a status
 * change. It can also queue history, pending updates or removals. One startProcess call after the
 * switch runs everything queued. Typing events only show the dots and reschedule the single shared
 * stopTyping task on the handler.
 */
package app.core.chat.support;

import android.app.Activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.FavoriteSorter;

import app.chat.info.ChatUtils;
import app.chat.info.ServerTimeSync;
import app.core.chat.model.ChatMessage;
import app.core.chat.adapter.ChatMessageAdapter;
import app.core.chat.adapter.SendQueue;
import java.util.Vector;

/**
 * Applies the chat connection's events (ServerTimeSync.EVENT_*) to the friend chat screen's list:
 * a friend's new or edited message, the own messages' sent, delivered and seen states, file
 * transfers, messages the friend deleted, and the typing dots. Events of other chats are ignored.
 */
public class ChatEventHandler {
    private final ImageView typingView;
    private final AnimationDrawable typingAnimation;
    private final Handler handler;
    /**
     * A single Runnable instance, so removeCallbacks in the typing case can cancel the stop that
     * is already pending; a new instance each time could not be removed.
     */
    private final Runnable stopTyping;

    public ChatEventHandler(ImageView typingView, AnimationDrawable typingAnimation, Handler handler) {
        this.typingView = typingView;
        this.typingAnimation = typingAnimation;
        this.handler = handler;
        this.stopTyping = new Runnable() {
            @Override
            public void run() {
                // With no typing view, the stop task does nothing.
                if (ChatEventHandler.this.typingView != null) {
                    ChatUtils.stopProgress(ChatEventHandler.this.typingView, ChatEventHandler.this.typingAnimation);
                }
            }
        };
    }

    public void onChatReceive(final int event, final ChatMessage message, final Vector<ChatItem> items, final long friendId,
                              final Activity activity, final ChatMessageAdapter adapter, final long ownerId) {
        if (message.getFriendId() != friendId || items == null) {
            return;
        }
        // The item list is read and changed only inside this UI-thread runnable, never on the
        // caller's thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                apply(event, message, items, activity, ownerId);
            }
        });
    }

    private void apply(int event, ChatMessage message, Vector<ChatItem> items, Activity activity, long ownerId) {
        // Every branch that breaks out of the switch queues its changes here, and they run
        // together at the final startProcess.
        SendQueue queue = SendQueue.getInstance();
        switch (event) {
            case ServerTimeSync.EVENT_ARRIVED: {
                stopTyping.run();
                // read here at once: the chat log does not count it
                com.lantazo.messenger.chatlog.ChatLogStore.getInstance().remove(ownerId, message.getFriendId());
                ChatItem item = FavoriteSorter.makeFriendChatMessageBridge(message, activity, ownerId);
                queue.addHistory(item);
                break;
            }
            case ServerTimeSync.EVENT_EDITED: {
                // An edit for a message not in the list is added as new history. Otherwise only
                // text, type and timeout are copied onto the shown message, and its other fields
                // stay as they were.
                ChatItem shown = find(items, message.getPacketID());
                if (shown == null) {
                    queue.addHistory(FavoriteSorter.makeFriendChatMessageBridge(message, activity, ownerId));
                } else {
                    ChatMessage m = shown.getMessageDTO();
                    m.setMessage(message.getMessage());
                    m.setMessageType(message.getMessageType());
                    m.setTimeout(message.getTimeout());
                    shown.setmOperationTipe(6);
                    queue.add(shown);
                }
                break;
            }
            case ServerTimeSync.EVENT_SENT:
            case ServerTimeSync.EVENT_DELIVERED:
            case ServerTimeSync.EVENT_SEEN: {
                ChatItem shown = find(items, message.getPacketID());
                if (shown != null) {
                    shown.getMessageDTO().setMessageStatus(message.getMessageStatus());
                    shown.setmOperationTipe(4);
                    queue.add(shown);
                } else {
                    ChatItem update = new ChatItem();
                    update.setMessageDTO(message);
                    update.setmOperationTipe(4);
                    queue.addPendingUpdateList(update);
                }
                break;
            }
            case ServerTimeSync.EVENT_FILE: {
                // an upload or download went on: the shown message takes the new file state and is drawn anew
                ChatItem shown = find(items, message.getPacketID());
                if (shown == null) {
                    // return rather than break, so startProcess is not called when nothing was
                    // queued.
                    return;
                }
                ChatMessage m = shown.getMessageDTO();
                m.setMessage(message.getMessage());
                m.setRemoteUrl(message.getRemoteUrl());
                m.setFile_down_status(message.getFile_down_status());
                m.setMessageStatus(message.getMessageStatus());
                shown.setmOperationTipe(6);
                queue.add(shown);
                break;
            }
            case ServerTimeSync.EVENT_DELETED: {
                // A null list queues nothing, but startProcess still runs. Packet ids that are not
                // shown are skipped.
                if (message.getMessageList() != null) {
                    for (ChatMessage deleted : message.getMessageList()) {
                        ChatItem shown = find(items, deleted.getPacketID());
                        if (shown != null) {
                            queue.addRemovedList(shown);
                        }
                    }
                }
                break;
            }
            case ServerTimeSync.EVENT_TYPING:
                if (typingView != null) {
                    ChatUtils.showProgess(typingView, typingAnimation);
                    // Restarts the 1500 ms window: typing events at 0 ms and 1000 ms hide the dots
                    // at 2500 ms, not at 1500 ms.
                    handler.removeCallbacks(stopTyping);
                    handler.postDelayed(stopTyping, 1500);
                }
                // The list is untouched, so startProcess is skipped; unknown events leave the same
                // way.
                return;
            default:
                return;
        }
        queue.startProcess();
    }

    private static ChatItem find(Vector<ChatItem> items, String packetId) {
        // A null id matches nothing, not even items whose own packet id is null.
        if (packetId == null) {
            return null;
        }
        // Searches from the last item backwards, so when packet ids repeat the last match is the
        // one updated.
        for (int i = items.size() - 1; i >= 0; i--) {
            ChatItem item = items.get(i);
            if (item.getMessageDTO() != null && packetId.equals(item.getMessageDTO().getPacketID())) {
                return item;
            }
        }
        return null;
    }
}
