/*
 * Binds a text chat message, with an optional link preview card, into a reused MessageViewHolder
 * and routes taps and long presses. The preview fields (url, title, description, domain and image
 * path) and the date spannables are set through setters before addView. addView writes them into
 * the holder, builds the message text with its date and optional "more" span appended, loads the
 * preview image with Glide, and registers this cell as click and long-click listener. Click
 * handling depends on whether a notify listener is attached and on the global delivered-time flag.
 * With no listener, only favorite messages react, by opening the favorite view dialog.
 */
package com.lantazo.messenger.common.bubble;

import android.text.Editable;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.View;

import app.core.chat.db.ChatSmsDatabase;
import app.chat.info.ChatConstants;
import app.chat.info.ChatLauncher;
import app.chat.info.ChatUtils;
import app.core.chat.model.ChatMessage;
import app.messaging.DataPacketQueueProcessor;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.ring.App;
import com.lantazo.ring.links.UrlHelper;
import com.lantazo.ringidvideos.youtube.YoutubeHelper;
import com.lantazo.utils.AppUtils;
import com.lantazo.vendor.R;

public class TextMessageItem extends BaseMessageCell implements View.OnClickListener, View.OnLongClickListener {


    /**
     * Read only at bind time by addView, so a change made after binding shows only after the next
     * addView.
     */
    String url, title, description, domainUrl, imagePath;
    public MessageViewHolder holder;
    Spannable dateSpannable;
    Editable messageSpannable;
    int receiverDateVisibility;

    @Override
    public int getItemType() {
        return 5;
    }

    @Override
    public void addView(MessageViewHolder holder, View convertView) {

        this.holder = holder;
        holder.rightMessageContent.setVisibility(View.VISIBLE);
        // Both branches are needed because the holder is reused, so an icon shown for an earlier
        // message must be hidden explicitly.
        if (getMessageDTO().isFavorite()) {
            this.holder.favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            this.holder.favoriteIcon.setVisibility(View.GONE);
        }
        this.holder.rightMessageContent.setBackgroundResource(getMBackGrouondDrawable());

        // The alpha from getmAlphaval is applied to the background just set; Android drawable
        // alpha runs from 0, transparent, to 255, opaque.
        this.holder.rightMessageContent.getBackground().setAlpha(getmAlphaval());


        // setText replaces any text left from a previous bind; the appends below must come after
        // it or they would be lost.
        holder.linkMessage.setText(getmMessageSpanned());
        // LinkMovementMethod makes clickable spans inside the message text respond to taps.
        holder.linkMessage.setMovementMethod(LinkMovementMethod.getInstance());
        // Passing the current typeface with the style from getmMessageTypeFace keeps the font
        // family and changes only the style.
        holder.linkMessage.setTypeface(holder.linkMessage.getTypeface(), getmMessageTypeFace());


        // The date is appended inside the same text view, so it flows right after the last line of
        // the message.
        holder.linkMessage.append(this.getDateSpannableWithinMsz());
        // When a "more" span exists it goes on its own line after the date.
        if (this.getMoreSpan() != null) {
            holder.linkMessage.append("\n");
            holder.linkMessage.append(this.getMoreSpan());
        }

        // setDate ignores its argument and reads the visibility and date spannable stored on this
        // cell.
        setDate(getMessageDTO());
        holder.linkTitle.setText(title);
        holder.linkDescription.setText(description);
        holder.linkUrl.setText(domainUrl);
        // The card's visibility is decided later, asynchronously, by the Glide listener in
        // generateAndShowBitmap.
        generateAndShowBitmap();


        holder.rightMessageContent.setOnClickListener(this);
        holder.linkMessage.setOnClickListener(this);
        holder.linkImage.setOnClickListener(this);
        holder.linkTitle.setOnClickListener(this);
        holder.linkDescription.setOnClickListener(this);
        holder.linkUrl.setOnClickListener(this);
        holder.favoriteIcon.setOnClickListener(this);

        holder.rightMessageContent.setOnLongClickListener(this);
        holder.linkMessage.setOnLongClickListener(this);
        holder.linkImage.setOnLongClickListener(this);
        holder.linkTitle.setOnLongClickListener(this);
        holder.linkDescription.setOnLongClickListener(this);
        holder.linkUrl.setOnLongClickListener(this);
        holder.checkbox.setOnClickListener(this);
        setPadding();
    }

    public void setPadding() {
        holder.rightMessageContent.setPadding((int) getPaddingLeft(), (int) getPaddingTop(), (int) getPaddingRight(), (int) getPaddingBottom());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.description:
            case R.id.url:
            case R.id.link_image:
            case com.facebook.R.id.title:
            case R.id.ln_normal_message_content:
            case R.id.msg_checkbox:
                // Without a notify listener, only favorite messages react, by opening the favorite
                // dialog with the plain text and packet id.
                if (getNotifyDataSetChangeLisenar() == null) {
                    ChatMessage chatMessage = getMessageDTO();
                    if (chatMessage.isFavorite()) {
                        ChatLauncher.showFavMessageViewDialog(ChatUtils.getActivityCast(view), getmMessageSpanned().toString(), getMessageDTO().getPacketID());
                    }
                } else if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                } else {
                    // Opens the preview URL, passed through getUrlWithHTTP, via YoutubeHelper with
                    // the chat's friend id.
                    YoutubeHelper.openLink(UrlHelper.getUrlWithHTTP(url), ChatUtils.getActivityCast(view), ChatUtils.getFriendIdFromMessage(getMessageDTO()), null);
                }
                break;

            // Tapping the message text never opens the preview URL; it only shows the favorite
            // dialog or highlights.
            case R.id.link_message:
                if (getNotifyDataSetChangeLisenar() == null) {
                    ChatMessage chatMessage = getMessageDTO();
                    if (chatMessage.isFavorite()) {
                        ChatLauncher.showFavMessageViewDialog(ChatUtils.getActivityCast(view), getmMessageSpanned().toString(), chatMessage.getPacketID());
                    }
                } else if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                }
                break;
            // Tapping the favorite icon always clears the flag, in the group or friend table by
            // packet id, then notifies data-receive listeners with code 6021 and that packet id.
            case R.id.iv_is_favorite:
                ChatMessage chatMessage = getMessageDTO();
                if (chatMessage.isGroupMessage()) {
                    ChatSmsDatabase.getChatSmsDatabaseInstance().updateGroupChatFavoriteStatus(chatMessage.getPacketID(), false);
                } else {
                    ChatSmsDatabase.getChatSmsDatabaseInstance().updateFriendChatFavoriteStatus(chatMessage.getPacketID(), false);
                }
                DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(6021, chatMessage.getPacketID());


                break;
        }

    }

    /**
     * Does nothing without a listener, when there is no "more" span, or while the delivered-time
     * flag is set; otherwise it asks the listener to show the full message.
     */
    public void onClickMore() {
        if (getNotifyDataSetChangeLisenar() == null) {
            return;
        }
        if (getMoreSpan() != null && !ChatConstants.isDeliveredTimeShown) {
            getNotifyDataSetChangeLisenar().showDetailMessage(getMessageDTO());
        }
    }

    /**
     * Like the email and web-link handlers below, returns early without a listener and forwards
     * the clicked text only while the delivered-time flag is clear.
     */
    @Override
    public void onClickPhoneNumber(String lastClic) {
        if (getNotifyDataSetChangeLisenar() == null) {
            return;
        }
        if (!ChatConstants.isDeliveredTimeShown) {
            getNotifyDataSetChangeLisenar().showCallLinkify(lastClic);
        }
    }

    @Override
    public void onClickEmail(String lastClic) {
        if (getNotifyDataSetChangeLisenar() == null) {
            return;
        }
        if (!ChatConstants.isDeliveredTimeShown) {
            getNotifyDataSetChangeLisenar().showEmailAddress(lastClic);
        }
    }

    @Override
    public void onClickWebLink(String lastClic) {
        if (getNotifyDataSetChangeLisenar() == null) {
            return;
        }
        if (!ChatConstants.isDeliveredTimeShown) {
            getNotifyDataSetChangeLisenar().showWebLinkLinkify(lastClic, false);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.link_message:
            case R.id.description:
            case R.id.url:
            case R.id.link_image:
            case com.facebook.R.id.title:
            case R.id.ln_normal_message_content:
                if (getNotifyDataSetChangeLisenar() == null) {
                    ChatMessage chatMessage = getMessageDTO();
                    if (chatMessage.isFavorite()) {

                        ChatLauncher.showFavMessageViewDialog(ChatUtils.getActivityCast(v), getmMessageSpanned().toString(), chatMessage.getPacketID());
                    }
                } else {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                }
                break;

        }
        // Returns true for every view, even ids not in the switch, so the long press is consumed
        // and no click follows.
        return true;
    }

    public Spannable getmDateSpannable() {
        return dateSpannable;
    }

    public void setmDateSpannable(Spannable dateSpannable) {
        this.dateSpannable = dateSpannable;
    }

    @Override
    public Editable getmMessageSpanned() {
        return messageSpannable;
    }

    @Override
    public void setmMessageSpanned(Editable messageSpannable) {
        this.messageSpannable = messageSpannable;
    }

    public int getmVistv_receiver_date() {
        return receiverDateVisibility;
    }

    public void setmVistv_receiver_date(int visibility) {
        this.receiverDateVisibility = visibility;
    }

    public void setUrl(String urlString) {
        this.url = urlString;
    }

    public void setTitle(String titleString) {
        this.title = titleString;
    }

    public void setDescription(String descriptionString) {
        this.description = descriptionString;
    }

    public void setdomainUrl(String domainUrl) {
        this.domainUrl = domainUrl;
    }

    public void setImagePath(String imagePathString) {
        this.imagePath = imagePathString;
    }

    public void setDate(ChatMessage chatMessage) {
        holder.linkReceiverDate.setVisibility(this.getmVistv_receiver_date());
        // Cleared first so that append does not add to a date left by a previous bind.
        holder.linkReceiverDate.setText("");
        holder.linkReceiverDate.append(this.getmDateSpannable());
    }

    public void generateAndShowBitmap() {
        // Both preview dimensions are bounded by 210 dp converted to pixels, so Glide decodes to a
        // square bound rather than the full image.
        int size = AppUtils.dpToPx(210);
        DrawableTypeRequest<String> requestBuilder = Glide.with(App.getContext()).load(this.imagePath);
        requestBuilder.override(size, size);
        requestBuilder.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Returning false from either callback lets Glide go on to set the image or error
                // state on linkImage itself.
                holder.linkCardView.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // A failed load hides the whole preview card, leaving only the message text.
                holder.linkCardView.setVisibility(View.GONE);
                return false;
            }
        });
        // SOURCE caches the original downloaded data on disk, not the resized result.
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        requestBuilder.into(holder.linkImage);
    }
}
