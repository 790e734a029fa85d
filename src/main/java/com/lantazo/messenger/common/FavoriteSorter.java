package com.lantazo.messenger.common;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.lantazo.messenger.common.bubble.BaseMessageCell;
import com.lantazo.messenger.common.bubble.ImageMessageCell;
import com.lantazo.messenger.common.bubble.LocationMessageItem;
import com.lantazo.messenger.common.bubble.TextMessageItem;
import com.lantazo.ring.DateUtils;
import com.lantazo.vendor.R;

import app.chat.info.ChatUtils;
import app.core.chat.model.ChatMessage;
import org.json.JSONObject;
import java.util.Vector;

/**
 * Builds the list entries of the chat screens (a message with the cell that draws it, styled for
 * the user's own or the friend's side) and finds the last seen and delivered positions.
 */
public class FavoriteSorter {

    /** The first row of a run of the friend's messages shows the friend's picture. */
    public static void setFriendFirstItem(Vector<ChatItem> items, ChatItem item, int position) {
    }

    /** The first row of a run of the user's own messages. */
    public static void setUserFirstItem(Vector<ChatItem> items, ChatItem item, int position) {
    }

    public static ChatItem makeFriendChatMessageBridge(ChatMessage message, Activity activity, long ownerId) {
        return bridge(message, activity, message.getUserId() == ownerId);
    }

    public static ChatItem makeGroupChatMessageBridge(ChatMessage message, Activity activity) {
        message.setGroupMessage(true);
        long me = app.core.user.session.UserSession.getInstance(com.lantazo.ring.App.getContext()).getUserTableId();
        return bridge(message, activity, message.getUserId() == me);
    }

    private static ChatItem bridge(ChatMessage message, Activity activity, boolean mine) {
        ChatItem item = new ChatItem();
        item.setMessageDTO(message);
        item.createBaseMessage();
        BaseMessageCell cell = item.getmMessageContent();
        if (cell != null) {
            styleCell(cell, message, activity, mine);
        }
        return item;
    }

    /** The cell's text, time and bubble: the user's own messages on the outgoing bubble. */
    static void styleCell(BaseMessageCell cell, ChatMessage message, Activity activity, boolean mine) {
        if (activity instanceof ChatCallbacks) {
            cell.setNotifyDataSetChangeLisenar((ChatCallbacks) activity);
        }
        cell.setUserSendar(mine);
        cell.setMBackGrouondDrawable(mine ? R.drawable.chat_out : R.drawable.chat_in);
        cell.setmMessageTypeFace(Typeface.NORMAL);
        String text = message.getMessage() == null ? "" : message.getMessage().trim();
        Editable spanned = new SpannableStringBuilder(text);
        cell.setmMessageSpanned(spanned);
        cell.setmMessageText(text);
        String time = DateUtils.getFormatedTime(message.getMessageDate(), "hh:mm a");
        android.text.Spannable date = MessageUtils.makeSpannableString("  " + time, R.color.chat_date_color);
        cell.setDateSpannableWithinMsz(date);
        cell.setmDateSpan(date);
        cell.setmDateSpnable(date);
        cell.setmDateSpannable(date);
        cell.dateSpannable = date;
        cell.dateString = time;
        cell.dateText = time;
        cell.setmSecretDownVisibility(message.getTimeout() > 0 ? View.VISIBLE : View.GONE);
        // what the media cells draw: the picture with its caption, the shared place
        if (cell instanceof ImageMessageCell) {
            ImageMessageCell image = (ImageMessageCell) cell;
            image.setmImagePath(ChatUtils.getUrlWithBase(MessageUtils.getOnlyUrlFromMessage(text)));
            String caption = MessageUtils.getOnlyCaptionFromMessage(text);
            image.setmCapTion(new SpannableStringBuilder(caption));
            image.setmVisibilityCaption(caption.length() > 0 ? View.VISIBLE : View.GONE);
        } else if (cell instanceof LocationMessageItem) {
            // {"lat","lon","name"} (LocationUtils.getLocationJsonString)
            JSONObject place = MessageUtils.json(text);
            if (place != null) {
                message.setLatitude(place.optDouble("lat", 0));
                message.setLongitude(place.optDouble("lon", 0));
                ((LocationMessageItem) cell).setmName(place.optString("name", ""));
            }
            ((LocationMessageItem) cell).setmDate(date);
        } else if (cell instanceof TextMessageItem) {
            // a link message: {"m" the text, "u" the link, "t" title, "i" picture, "d" description}
            JSONObject link = MessageUtils.json(text);
            if (link != null) {
                TextMessageItem item = (TextMessageItem) cell;
                cell.setmMessageSpanned(new SpannableStringBuilder(link.optString("m", "").trim()));
                item.setUrl(link.optString("u", ""));
                item.setTitle(link.optString("t", ""));
                item.setDescription(link.optString("d", ""));
                item.setImagePath(link.optString("i", ""));
                item.setdomainUrl(android.net.Uri.parse(com.lantazo.ring.links.UrlHelper.getUrlWithHTTP(link.optString("u", ""))).getHost());
            }
        }
    }

    /** The newest of the user's own messages the friend has seen (status 3 or 4), or -1. */
    public static int getLastSeenPosition(Vector<ChatItem> items) {
        for (int i = items.size() - 1; i >= 0; i--) {
            int status = items.get(i).getMessageDTO().getMessageStatus();
            if (status == 3 || status == 4) {
                return i;
            }
        }
        return -1;
    }

    /** The newest delivered own message after the last seen one, or -1. */
    public static int getLastDeliveredPosition(Vector<ChatItem> items, int lastSeen) {
        for (int i = items.size() - 1; i > lastSeen; i--) {
            if (items.get(i).getMessageDTO().getMessageStatus() == 2) {
                return i;
            }
        }
        return -1;
    }
}
