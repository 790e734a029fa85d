/*
 * The one shared SendQueue for the group chat screen: setDataOnStart hands the screen's activity
 * and adapter to SendQueue's bind, and rebuild makes a fresh group chat item from a shown item's
 * message data and the activity SendQueue holds.
 */
package core.sdk.messenger.group.queue;

import android.app.Activity;

import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.FavoriteSorter;

import app.core.chat.adapter.ChatMessageAdapter;
import app.core.chat.adapter.SendQueue;

/** The group chat screen's list changes: the same operations as the friend chat's SendQueue. */
public class MessageQueue extends SendQueue {
    private static MessageQueue instance;

    /**
     * Created on the first call; synchronized so that two threads never make two instances.
     */
    public static synchronized MessageQueue getInstance() {
        if (instance == null) {
            instance = new MessageQueue();
        }
        return instance;
    }

    public void setDataOnStart(Activity activity, ChatMessageAdapter adapter) {
        bind(activity, adapter);
    }

    @Override
    protected ChatItem rebuild(ChatItem shown) {
        return FavoriteSorter.makeGroupChatMessageBridge(shown.getMessageDTO(), activity);
    }
}
