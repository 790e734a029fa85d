package app.core.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.messenger.common.ChatCallbacks;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.common.bubble.BaseMessageCell;
import com.lantazo.vendor.R;

import java.util.Vector;

import app.chat.info.ChatConstants;

/**
 * The message list of a chat screen: one row a ChatItem, drawn by the item's cell
 * (BaseMessageCell.addView) into a MessageViewHolder whose views the row layout holds. The screen
 * (a ChatCallbacks) gets the cells' clicks.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private Vector<ChatItem> data = new Vector<>();

    public ChatMessageAdapter(Context context) {
        this.context = context;
    }

    private ChatItem item(int position) {
        ChatItem item = data.get(position);
        if (item.getmMessageContent() == null) {
            item.createBaseMessage();
        }
        return item;
    }

    @Override
    public int getItemViewType(int position) {
        BaseMessageCell cell = item(position).getmMessageContent();
        return cell == null ? 0 : cell.getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2 || viewType == 3 || viewType == 7 || viewType == 16) {
            return createMediaHolder(parent, viewType);
        }
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_item, parent, false);
        MessageViewHolder holder = new MessageViewHolder(row);
        holder.setConvertView(row);
        holder.findReceiverView(holder, row);
        holder.findSendarView(holder, row);
        holder.findImageMessage(holder, row);
        // the bubble content of the row's own kind is looked up last (both name a content view)
        if (viewType == 5) {
            holder.findPlainMessage(holder, row);
            holder.findLinkMessage(holder, row);
        } else {
            holder.findLinkMessage(holder, row);
            holder.findPlainMessage(holder, row);
        }
        if (viewType == 5) {
            row.findViewById(R.id.link_card_view).setVisibility(View.VISIBLE);
            row.findViewById(R.id.ln_normal_message_content).setVisibility(View.GONE);
        }
        if (viewType == 13) {
            // a call message: its bubble (CallMessageCell) instead of the text one
            holder.findCallMessage(holder, row);
            row.findViewById(R.id.re_content).setVisibility(View.VISIBLE);
            row.findViewById(R.id.ln_normal_message_content).setVisibility(View.GONE);
        }
        if (viewType == 1) {
            // a voice message: its player controls under the text bubble
            row.findViewById(R.id.ln_audio_message_content).setVisibility(View.VISIBLE);
        }
        return holder;
    }

    /**
     * Image/GIF and video (2), location (3), sticker (7) and YouTube/GIF link (16) rows: the media
     * layout, whose file bubble the cells fill; the sticker and link groups are shown by kind
     * (image, video and map are switched by the cells themselves).
     */
    private RecyclerView.ViewHolder createMediaHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_media_item, parent, false);
        MessageViewHolder holder = new MessageViewHolder(row);
        holder.setConvertView(row);
        holder.findReceiverView(holder, row);
        holder.findSendarView(holder, row);
        holder.findSendarFileView(holder, row);
        holder.findReceiverSendarFileView(holder, row);
        holder.findImageMessage(holder, row);
        holder.findVideoMessageView(holder, row);
        holder.findRemoteStickerView(holder, row);
        holder.findYoutubeMessageView(holder, row);
        if (viewType == 7) {
            row.findViewById(R.id.rl_sticker_content).setVisibility(View.VISIBLE);
        } else if (viewType == 16) {
            row.findViewById(R.id.rl_media_link_content).setVisibility(View.VISIBLE);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ChatItem item = item(position);
        BaseMessageCell cell = item.getmMessageContent();
        if (cell == null) {
            return;
        }
        item.setPosition_on_adapter(position);
        cell.setPosition_on_adapter(position);
        if (cell.getNotifyDataSetChangeLisenar() == null && context instanceof ChatCallbacks) {
            cell.setNotifyDataSetChangeLisenar((ChatCallbacks) context);
        }
        MessageViewHolder holder = (MessageViewHolder) viewHolder;
        boolean mine = cell.isUserSendar();
        // the sender's bubble sits right, the friend's left
        View row = holder.getConvertView();
        row.findViewById(R.id.view_sender_dummy).setVisibility(mine ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.view_receiver_dummy).setVisibility(mine ? View.GONE : View.VISIBLE);
        holder.seenText.setVisibility(mine ? View.VISIBLE : View.GONE);
        holder.checkbox.setVisibility(ChatConstants.isDeliveredTimeShown ? View.VISIBLE : View.GONE);
        cell.addView(holder, row);
        if (mine) {
            holder.seenText.setText(statusText(item.getMessageDTO().getMessageStatus()));
        }
    }

    /** The status line under the user's own message: 102 sending, 1 sent, 2 delivered, 3/4 seen, 104 not sent. */
    private String statusText(int status) {
        switch (status) {
            case 1:
                return context.getString(R.string.chat_status_sent);
            case 2:
                return context.getString(R.string.chat_status_delivered);
            case 3:
            case 4:
                return context.getString(R.string.chat_status_seen);
            case 104:
                return context.getString(R.string.chat_status_not_sent);
            default:
                return context.getString(R.string.chat_status_sending);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public int getCount() {
        return getItemCount();
    }

    /** Shows this list (the screen's own vector, which its queue also changes). */
    public void setData(Vector<ChatItem> items, RecyclerView recyclerView, boolean notify) {
        data = items == null ? new Vector<ChatItem>() : items;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public Vector<ChatItem> getData() {
        return data;
    }

    public void removeItemDecorator(RecyclerView recyclerView) {
        while (recyclerView != null && recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
    }

    public void clearHeaderCache() {
    }
}
