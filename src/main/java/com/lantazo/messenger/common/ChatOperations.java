/*
 * Static helpers that chat screens call on chosen messages; only
 * ChatConstants.isDeliveredTimeShown and the singletons' state are shared, and no class state is
 * kept. The highlight methods read the selection from a ChatParentActivity's messageList, swap the
 * normal header for the selection bar, and wire its edit, forward and delete buttons. Deletion
 * removes rows from ChatSmsDatabase first, then tells the server when asked, then starts SendQueue
 * for friend chats or MessageQueue for groups. removeMessageFromVectorAndNotify passes the shown
 * item to the same queue's removed list. resendImage sets status 102 and sends the message again
 * through ServerTimeSync.
 */
package com.lantazo.messenger.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import app.chat.info.ChatConstants;
import app.chat.info.ServerTimeSync;
import app.core.chat.db.ChatSmsDatabase;
import app.core.chat.model.ChatMessage;
import app.core.chat.adapter.ChatMessageAdapter;
import app.core.chat.adapter.SendQueue;
import com.lantazo.messenger.activity.ChatParentActivity;
import com.lantazo.messenger.customview.RingIdEditText;
import com.lantazo.messenger.recent.ChatForwardActivity;
import com.lantazo.vendor.R;
import core.sdk.messenger.group.queue.MessageQueue;

import java.util.Vector;

/**
 * What the chat screens do with chosen messages: the selection bar (edit, forward, delete), deleting
 * (mode 1 on this device, mode 2 also for the friend or the group), resending and list removal.
 */
public class ChatOperations {

    /**
     * The status is set before sending so that the object handed to sendSingleChat already carries
     * 102. The send goes out under ownerId.
     */
    public static void resendImage(ChatMessage message, Vector<ChatItem> items, Activity activity, ChatMessageAdapter adapter, long friendId, long ownerId) {
        message.setMessageStatus(102);
        ServerTimeSync.getInstance().sendSingleChat(message, ownerId);
    }

    /**
     * Group variant: the same status change, sent through sendGroupChat with no owner id.
     */
    public static void resendImage(ChatMessage message, Vector<ChatItem> items, Activity activity, ChatMessageAdapter adapter, long groupId) {
        message.setMessageStatus(102);
        ServerTimeSync.getInstance().sendGroupChat(message);
    }

    /** Shows the selection bar while messages are chosen (the normal header otherwise) and wires its actions. */
    public static void highlightSingleChat(Activity activity, Activity screen, Vector<ChatItem> items, RingIdEditText editText, ChatMessage selected, long ownerId) {
        showSelectionBar(screen, editText, selected, ownerId, false);
    }

    public static void highlightGroupChat(Activity activity, Activity screen, Vector<ChatItem> items, RingIdEditText editText, ChatMessage selected) {
        // Group screens pass the session user's table id as owner, so the edit check below
        // compares against the signed-in user.
        long me = app.core.user.session.UserSession.getInstance(activity).getUserTableId();
        showSelectionBar(screen, editText, selected, me, true);
    }

    private static void showSelectionBar(final Activity screen, final RingIdEditText editText, final ChatMessage selected, final long ownerId, final boolean group) {
        // Any screen other than ChatParentActivity is left untouched: no bar, no flag change.
        if (!(screen instanceof ChatParentActivity)) {
            return;
        }
        final ChatParentActivity chat = (ChatParentActivity) screen;
        // The count comes from the screen's messageList, not from the items argument.
        final int count = chat.messageList.size();
        // the cells treat this flag as "a selection is going on": a tap then adds to it
        ChatConstants.isDeliveredTimeShown = count > 0;
        // The selection bar and the normal header are always opposite. With count 0 the header
        // comes back and the method returns before any button is wired.
        screen.findViewById(R.id.rl_select).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        screen.findViewById(R.id.ll_normal).setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        if (count == 0) {
            return;
        }
        ((TextView) screen.findViewById(R.id.select_count)).setText(String.valueOf(count));
        // only one own text message can be edited
        final boolean editable = count == 1 && selected != null && selected.getUserId() == ownerId
                && (selected.getMessageType() == 2 || selected.getMessageType() == 3 || selected.getMessageType() == 5);
        // Editing needs exactly one chosen message that is the owner's and of type 2, 3 or 5. For
        // example, one own type 5 message shows Edit, while two chosen messages hide it.
        screen.findViewById(R.id.select_edit).setVisibility(editable ? View.VISIBLE : View.GONE);
        screen.findViewById(R.id.select_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chat.pageNumber = 2;
                // A null message text becomes empty; otherwise the text is trimmed, and the cursor
                // goes to its end.
                editText.setText(selected.getMessage() == null ? "" : selected.getMessage().trim());
                editText.setSelection(editText.getText().length());
                // the bar closes while the chosen message is edited (the screens' 1027)
                app.core.chat.event.ActivityNotifier.getInstence().notifyActivity(1027, null);
            }
        });
        screen.findViewById(R.id.select_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(screen, ChatForwardActivity.class);
                intent.putExtra(ChatConstants.chatTypeFromKey, ChatConstants.CHAT_FORWARD_TYPE);
                intent.putExtra("current_sender", ownerId);
                ChatMessage forward = new ChatMessage();
                // The wrapper holds a copy of the chosen list, so later changes to messageList do
                // not reach it. With exactly one message chosen, that message itself is forwarded
                // instead of the wrapper.
                forward.setMessageList(new ArrayList<>(chat.messageList));
                if (count == 1) {
                    forward = chat.messageList.get(0);
                }
                intent.putExtra(ChatConstants.chatMessageDtoKey, forward);
                // Request code 1130 lets the screen's onActivityResult recognise the forward
                // result.
                screen.startActivityForResult(intent, 1130);
            }
        });
        screen.findViewById(R.id.select_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // showDeleteDialog is looked up by reflection. getMethod finds only a public
                    // no-argument method, and any failure is swallowed, so the tap then does
                    // nothing.
                    screen.getClass().getMethod("showDeleteDialog").invoke(screen);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /** Deletes friend chat messages here; mode 2 also deletes the user's own ones on the friend's side. */
    public static void deleteFriendChat(ArrayList<ChatMessage> messages, long friendId, long ownerId, int mode) {
        // Every message is deleted locally, but only the owner's own packet ids are collected for
        // the server. For example, 3 messages with 2 own in mode 2 send those 2 ids, while mode 1
        // sends none.
        ArrayList<String> own = new ArrayList<>();
        for (ChatMessage m : messages) {
            ChatSmsDatabase.getChatSmsDatabaseInstance().deleteFriendChat(m.getPacketID(), friendId, ownerId, "ChatOperations");
            if (m.getUserId() == ownerId) {
                own.add(m.getPacketID());
            }
        }
        if (mode == 2 && !own.isEmpty()) {
            ServerTimeSync.getInstance().deleteFriendMessages(friendId, ownerId, own);
        }
        // The queue runs after the database rows are gone.
        SendQueue.getInstance().startProcess();
    }

    public static void deleteGroupChat(ArrayList<ChatMessage> messages, long groupId, int mode) {
        for (ChatMessage m : messages) {
            // Each message is deleted from the local database by packet id before the group queue
            // is started.
            ChatSmsDatabase.getChatSmsDatabaseInstance().deleteGroupChat(m.getPacketID());
        }
        MessageQueue.getInstance().startProcess();
    }

    /** Takes the message out of the shown list at once (the adapter is told through the queue). */
    public static void removeMessageFromVectorAndNotify(Vector<ChatItem> items, String packetId, boolean friendChat) {
        // A null list is ignored.
        if (items == null) {
            return;
        }
        for (ChatItem item : items) {
            if (item.getMessageDTO() != null && item.getMessageDTO().getPacketID().equals(packetId)) {
                // friendChat picks the queue: SendQueue for friend chats, MessageQueue for groups.
                // That queue then takes the item out of the shown list.
                if (friendChat) {
                    SendQueue.getInstance().addRemovedList(item);
                    SendQueue.getInstance().startProcess();
                } else {
                    MessageQueue.getInstance().addRemovedList(item);
                    MessageQueue.getInstance().startProcess();
                }
                // Only the first item with a matching packet id is handed over; items without a
                // message are skipped.
                return;
            }
        }
    }
}
