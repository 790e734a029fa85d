/*
 * Builds the live chat list: every entry point funnels into add, which fills a LiveChatMessage and
 * hands it to processChatMessage. processChatMessage appends the line and notifies the adapter on
 * the UI thread, then scrolls to the new bottom row. The messages list is shared with the inner
 * ChatAdapter, which reads it directly for the row count and each row's text. sendChat also sends
 * the text to the stream's utId as a JSON chat packet through LiveInviteHelper.
 */
package com.lantazo.live.livechat;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.live.services.model.LiveInfoMessageDto;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.utils.LiveInviteHelper;
import com.lantazo.ring.ShareHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The live chat panel: every chat line, gift, vote, follow, join and call notice of the stream as
 * a line in the chat list, newest at the bottom. The user's own chat goes to the stream as a chat
 * packet too.
 */
public class LiveChatController {
    /**
     * Log tag passed to ShareHelper.printStackTrace when a chat packet can't be built or sent.
     */
    private static final String TAG = "LiveChatController";
    private final Activity activity;
    private final RecyclerView recyclerView;
    /**
     * The adapter's backing list; getMessages returns this same list, so edits made through it
     * skip the adapter notifications.
     */
    private final List<LiveChatMessage> messages = new ArrayList<>();
    private final ChatAdapter adapter = new ChatAdapter();
    /**
     * Not final because setDataAfterSwitchAcc replaces it; it may be null, in which case sendChat
     * falls back to an empty name and id 0.
     */
    private Profile profile;

    /**
     * recyclerView may be null: then no layout manager or adapter is attached and the scroll and
     * margin steps skip it, but lines still collect in messages.
     */
    public LiveChatController(Activity activity, RecyclerView recyclerView, Profile profile, long roleId) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.profile = profile;
        if (recyclerView != null) {
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            // Stacking from the end fills a short list from the bottom, so the newest line sits at
            // the bottom edge.
            manager.setStackFromEnd(true);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
        }
    }

    public List<LiveChatMessage> getMessages() {
        return messages;
    }

    /**
     * Null name or text become "" so the adapter's getName().isEmpty() check cannot hit a null.
     */
    private void add(String name, long memberId, String text, int level, int star, int viewerType) {
        final LiveChatMessage message = new LiveChatMessage();
        message.setName(name == null ? "" : name);
        message.setMemberId(memberId);
        message.setMessage(text == null ? "" : text);
        message.setLevel(level);
        message.setStar(star);
        message.setViewerType(viewerType);
        processChatMessage(0, message);
    }

    /** Shows a chat line (type is the line's kind: 0 notice, 6 chat). */
    public void processChatMessage(int type, final LiveChatMessage message) {
        // Adapter changes must happen on the main thread; posting keeps the list append and its
        // notify together there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messages.add(message);
                // After the append the new row's index is size - 1, e.g. a list of 3 grows to 4
                // and row 3 is reported inserted.
                adapter.notifyItemInserted(messages.size() - 1);
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(messages.size() - 1);
                }
            }
        });
    }

    /** The user's own chat: shown here and sent to the stream. */
    public void sendChat(String text) {
        // The line is shown locally first, with the viewer's own level, star and viewer type from
        // the LiveStreamingHelper singleton.
        add(profile != null ? profile.getFullName() : "", profile != null ? profile.getUserTableId() : 0, text,
                LiveStreamingHelper.getInstance().getViewerOwnLevel(), LiveStreamingHelper.getInstance().getViewerOwnStar(),
                LiveStreamingHelper.getInstance().getViewerType());
        // A JSON or send failure is only logged; the line already shown stays in the list.
        try {
            JSONObject chat = new JSONObject();
            chat.put("type", "chat");
            chat.put("name", profile != null ? profile.getFullName() : "");
            chat.put("text", text);
            LiveInviteHelper.SendGeneralEncryptedPacket(LiveStreamingHelper.getInstance().getUtId(), chat.toString());
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
    }

    /**
     * The empty name makes the adapter show the text alone, with no "name: " prefix.
     */
    public void sendSpecialChatWithoutName(String name, long utId, String text, int type) {
        add("", utId, text, 0, 0, 0);
    }

    public void sendBlockChat(String name, long utId, String text, int level, int star, int viewerType) {
        add(name, utId, text, level, star, viewerType);
    }

    public void sendFollowing(String name, long utId, String text, int level, int star, int viewerType) {
        add(name, utId, text, level, star, viewerType);
    }

    public void sendLikesChat(String name, long utId, String text, int level, int star, int viewerType) {
        add(name, utId, text, level, star, viewerType);
    }

    public void sendSharedVideo(String name, long utId, String text, int level, int star, int viewerType) {
        add(name, utId, text, level, star, viewerType);
    }

    public void sendNewViewerJoinedChat(String name, long utId, int level, int star, String text, int viewerType) {
        add(name, utId, text, level, star, viewerType);
    }

    public void sendVoteChat(String name, long utId, String text, int viewerType) {
        add(name, utId, text, 0, 0, viewerType);
    }

    public void sendCallConnected(String name, long utId, long time, int type) {
        add(name, utId, "call connected", 0, 0, 0);
    }

    public void sendCallEnded(String name, long utId, long time, int type) {
        add(name, utId, "call ended", 0, 0, 0);
    }

    public void sendGift(long senderId, long recipientId, String giftUrl, LiveInfoMessageDto gift) {
        // The sender name comes from the gift's full name, so gift must not be null here.
        sendGift(senderId, recipientId, gift.getFullName(), giftUrl, gift);
    }

    public void sendGift(long senderId, long recipientId, String senderName, String giftUrl, LiveInfoMessageDto gift) {
        // The gift's name becomes the line's text, and the level, star and viewer type come from
        // the gift.
        add(senderName, senderId, gift.getGiftName(), gift.getLevel(), gift.getStar(), gift.getViewerType());
    }

    public void purchaseLottery(String name, long recipientId, String giftName, long giftId, String giftUrl, String profileImage,
                                int star, int level, int viewerType) {
        // recipientId becomes the line's member id.
        add(name, recipientId, giftName, level, star, viewerType);
    }

    public void sendRingbitItem(String name, long utId, String itemName, long itemId, String imageUrl, String profileImage,
                                int star, int level, int viewerType, String sku, String price) {
        add(name, utId, itemName, level, star, viewerType);
    }

    public void productTypeMsgItem(int eType, String name, long utId, String itemName, long itemId, String imageUrl,
                                   String profileImage, int star, int level, int viewerType, String sku, String price) {
        add(name, utId, itemName, level, star, viewerType);
    }

    public void removePreviousChatHistory() {
        // The list is cleared on the UI thread, and notifyDataSetChanged is used because every row
        // is gone at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messages.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setDataAfterSwitchAcc(Profile profile, long roleId) {
        // Later sendChat calls use the new profile's name and id.
        this.profile = profile;
    }

    /** Leaves room under the chat for the adult-content notice. */
    public void setMarginForAdultAlertText(int bottomMargin) {
        // The instanceof check skips parents whose layout params have no margins; requestLayout
        // applies the new margin.
        if (recyclerView != null && recyclerView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams()).bottomMargin = bottomMargin;
            recyclerView.requestLayout();
        }
    }

    public void disPatchEvent(MotionEvent event) {
    }

    public void destroyAction() {
        messages.clear();
    }

    private class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a plain TextView with white text, built in code without a layout file.
            TextView text = new TextView(parent.getContext());
            text.setTextColor(0xFFFFFFFF);
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // An empty name shows the text alone, e.g. "call ended"; otherwise the row reads
            // "name: text".
            LiveChatMessage message = messages.get(position);
            ((TextView) holder.itemView).setText(message.getName().isEmpty() ? message.getMessage()
                    : message.getName() + ": " + message.getMessage());
        }
    }
}
