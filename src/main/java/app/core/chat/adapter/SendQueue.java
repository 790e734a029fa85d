/*
 * Producers on any thread queue ChatItems through the synchronized add methods. startProcess then
 * drains the queue on the main thread, applies each item to the shared data vector and notifies
 * the bound ChatMessageAdapter. setData, and setDataOnStart or bind, must come first: without
 * data, process drops the drained work, and without an adapter the list changes silently. Status
 * updates for messages not yet shown wait in pendingUpdates until an append for the same packet id
 * arrives. destroy detaches the screen and discards everything queued.
 */
package app.core.chat.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.FavoriteSorter;

import java.util.Vector;

/**
 * The changes a chat screen makes to its message list, applied in order on the main thread by
 * startProcess. Each item says what to do (mOperationTipe): 3 append (addHistory), 2 remove
 * (addRemovedList), 4 status changed, 6 message changed (its cell is rebuilt), 7 redraw all.
 * Updates for a message not yet in the list (addPendingUpdateList) wait until it is.
 */
public class SendQueue {
    /**
     * One queue is shared by every screen, so opening a chat rebinds it.
     */
    private static SendQueue instance;

    public static synchronized SendQueue getInstance() {
        if (instance == null) {
            instance = new SendQueue();
        }
        return instance;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by this; filled by the add methods and emptied only by process.
     */
    private final ArrayList<ChatItem> queue = new ArrayList<>();
    /**
     * Status updates whose message has not been appended yet; also guarded by this.
     */
    private final ArrayList<ChatItem> pendingUpdates = new ArrayList<>();
    /**
     * The same vector the adapter shows, changed here only on the main thread.
     */
    private Vector<ChatItem> data;
    private ArrayList<ChatItem> unreadMessage;
    protected Activity activity;
    private ChatMessageAdapter adapter;
    private long ownerId;

    public void setData(Vector<ChatItem> data) {
        this.data = data;
    }

    public void setUnreadMessage(ArrayList<ChatItem> unreadMessage) {
        this.unreadMessage = unreadMessage;
    }

    /** Binds the queue to a newly opened chat screen and its adapter (ownerId: the acting account). */
    public void setDataOnStart(long ownerId, Activity activity, ChatMessageAdapter adapter) {
        this.ownerId = ownerId;
        this.activity = activity;
        this.adapter = adapter;
    }

    /** For MessageQueue: a group screen. */
    protected void bind(Activity activity, ChatMessageAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    /**
     * Keeps whatever operation type the caller already set on the item.
     */
    public synchronized void add(ChatItem item) {
        queue.add(item);
    }

    public synchronized void addHistory(ChatItem item) {
        item.setmOperationTipe(3);
        queue.add(item);
    }

    public synchronized void addRemovedList(ChatItem item) {
        item.setmOperationTipe(2);
        queue.add(item);
    }

    public synchronized void addPendingUpdateList(ChatItem item) {
        pendingUpdates.add(item);
    }

    /**
     * The unread rows (setUnreadMessage) lose their "unread" look once the user types; true when
     * there were some, so the caller redraws the list.
     */
    public synchronized boolean updateUnreadMessage(boolean keep, ChatItem item, boolean clear) {
        // Returns false when no unread list was set or it is empty; the list is cleared only when
        // clear is true.
        if (unreadMessage == null || unreadMessage.isEmpty()) {
            return false;
        }
        if (clear) {
            unreadMessage.clear();
        }
        return true;
    }

    public void startProcess() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            process();
        } else {
            mainHandler.post(this::process);
        }
    }

    private void process() {
        ArrayList<ChatItem> work;
        // Snapshotting under the lock lets producers keep adding while the work is applied without
        // the lock.
        synchronized (this) {
            work = new ArrayList<>(queue);
            queue.clear();
        }
        // The snapshot has already left the queue, so with no data bound this batch is lost.
        if (data == null) {
            return;
        }
        boolean appended = false;
        for (ChatItem item : work) {
            switch (item.getmOperationTipe()) {
                // Append: an item whose packet id is already shown replaces that row in place
                // instead of duplicating it.
                case 3: {
                    int index = indexOf(item);
                    if (index < 0) {
                        data.add(item);
                        // The new last index; for example, with three rows the item becomes
                        // position 3.
                        item.setPosition_on_adapter(data.size() - 1);
                        // Runs before the adapter is notified, so the first draw already has the
                        // pending status.
                        applyPendingUpdates(item);
                        if (adapter != null) {
                            adapter.notifyItemInserted(data.size() - 1);
                        }
                        appended = true;
                    } else {
                        data.set(index, item);
                        notifyChanged(index);
                    }
                    break;
                }
                case 2: {
                    int index = indexOf(item);
                    if (index >= 0) {
                        data.remove(index);
                        if (adapter != null) {
                            adapter.notifyItemRemoved(index);
                        }
                    }
                    break;
                }
                case 6: {
                    int index = indexOf(item);
                    if (index >= 0) {
                        ChatItem shown = data.get(index);
                        if (shown.getMessageDTO() != null) {
                            // the message (text, type, timer) changed: its cell is drawn anew
                            ChatItem rebuilt = activity == null ? null : rebuild(shown);
                            if (rebuilt != null) {
                                shown.setmMessageContent(rebuilt.getmMessageContent());
                            }
                        }
                        notifyChanged(index);
                    }
                    break;
                }
                case 4: {
                    int index = indexOf(item);
                    if (index >= 0) {
                        notifyChanged(index);
                    }
                    break;
                }
                // Type 7 and any unlisted type redraw the whole list.
                default:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
        // Scrolls once per batch, to the last row, only when something was appended.
        if (appended && activity instanceof com.lantazo.messenger.activity.ChatParentActivity
                && ((com.lantazo.messenger.activity.ChatParentActivity) activity).chatRecyclerView != null) {
            ((com.lantazo.messenger.activity.ChatParentActivity) activity).chatRecyclerView.scrollToPosition(data.size() - 1);
        }
    }

    protected ChatItem rebuild(ChatItem shown) {
        return FavoriteSorter.makeFriendChatMessageBridge(shown.getMessageDTO(), activity, ownerIdOf(shown));
    }

    private long ownerIdOf(ChatItem shown) {
        // An ownerId of 0 falls back to the message's own user id.
        return ownerId != 0 ? ownerId : shown.getMessageDTO().getUserId();
    }

    private void notifyChanged(int index) {
        if (adapter != null) {
            adapter.notifyItemChanged(index);
        }
    }

    private int indexOf(ChatItem item) {
        // An item without a message matches no row, so its operation is skipped.
        if (item.getMessageDTO() == null) {
            return -1;
        }
        for (int i = 0; i < data.size(); i++) {
            ChatItem shown = data.get(i);
            // A row matches by identity or by an equal, non-null packet id, found with a linear
            // scan.
            if (shown == item || (shown.getMessageDTO() != null && item.getMessageDTO().getPacketID() != null
                    && item.getMessageDTO().getPacketID().equals(shown.getMessageDTO().getPacketID()))) {
                return i;
            }
        }
        return -1;
    }

    private synchronized void applyPendingUpdates(ChatItem item) {
        // Walking backwards keeps remove(i) from skipping the next entry.
        for (int i = pendingUpdates.size() - 1; i >= 0; i--) {
            ChatItem update = pendingUpdates.get(i);
            if (update.getMessageDTO() != null && item.getMessageDTO() != null && item.getMessageDTO().getPacketID() != null
                    && item.getMessageDTO().getPacketID().equals(update.getMessageDTO().getPacketID())) {
                // Only the status is copied, and with several matches the lowest index wins:
                // pending [status 1, status 2] is visited i=1 then i=0, leaving 1.
                item.getMessageDTO().setMessageStatus(update.getMessageDTO().getMessageStatus());
                pendingUpdates.remove(i);
            }
        }
    }

    /** The screen closed or another chat opened: nothing queued is applied any more. */
    public synchronized void destroy() {
        // The adapter and activity are dropped too, so a later startProcess notifies no screen.
        queue.clear();
        pendingUpdates.clear();
        activity = null;
        adapter = null;
    }

    /**
     * Unlike destroy, the screen, adapter and data bindings are kept.
     */
    public synchronized void clear() {
        queue.clear();
        pendingUpdates.clear();
    }
}
