/*
 * Shows a shared media item as a link-style card and opens it in a player when tapped. addView
 * fills the caption with its inline date, the title, the album line and the URL text from
 * inherited fields. It then loads the thumbnail through generateAndShowBitmap and registers this
 * object for taps. The fields title, albumName, urlText, imageUrl, mediaDto and dateText come from
 * the base class and must be filled before addView runs. Tapping opens the player with a one-item
 * list that holds mediaDto.
 */
package com.lantazo.messenger.common.bubble;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantazo.mediaplayer.RingExoPlayerActivity;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.AppUtils;
import com.lantazo.vendor.R;

import app.chat.info.ChatConstants;
import app.core.chat.model.ChatMessage;

import java.util.ArrayList;

public class MediaMessageHolder extends BaseMessageCell {

    /**
     * The Glide listener callbacks read this field when a load finishes, so they act on whichever
     * holder it points to at that moment.
     */
    MessageViewHolder mediaHolder;

    @Override
    public void addView(MessageViewHolder viewHolder, View convertView) {
        mediaHolder = viewHolder;
        viewHolder.linkPlayImage.setVisibility(View.VISIBLE);
        viewHolder.rightMessageContent.setVisibility(View.VISIBLE);
        mediaHolder.rightMessageContent.setBackgroundResource(getMBackGrouondDrawable());
        mediaHolder.rightMessageContent.getBackground().setAlpha(getmAlphaval());
        setPadding();

        mediaHolder.linkMessage.setText(getmMessageSpanned());
        // Keeps the current typeface family and changes only its style to the one from
        // getmMessageTypeFace.
        mediaHolder.linkMessage.setTypeface(mediaHolder.linkMessage.getTypeface(), getmMessageTypeFace());
        // The date is appended inside the caption text, not shown in a separate view.
        mediaHolder.linkMessage.append(getDateSpannableWithinMsz());

        setDate(getMessageDTO());

        viewHolder.linkTitle.setText(title);
        // The album line joins the localized album label, a colon and albumName with no space, for
        // example "Album:Hits".
        viewHolder.linkDescription.setText(App.getContext().getString(R.string.album) + ":" + albumName);
        viewHolder.linkUrl.setText(urlText);
        generateAndShowBitmap();
        viewHolder.rightMessageContent.setOnClickListener(this);
        viewHolder.linkMessage.setOnClickListener(this);
        viewHolder.linkImage.setOnClickListener(this);
        viewHolder.linkTitle.setOnClickListener(this);
        viewHolder.linkPlayImage.setOnClickListener(this);
        viewHolder.checkbox.setOnClickListener(this);

        viewHolder.rightMessageContent.setOnLongClickListener(this);
        viewHolder.linkMessage.setOnLongClickListener(this);
        viewHolder.linkImage.setOnLongClickListener(this);
        viewHolder.linkTitle.setOnLongClickListener(this);
        viewHolder.linkPlayImage.setOnLongClickListener(this);
    }

    @Override
    public void generateAndShowBitmap() {
        // 210 dp is converted to pixels once and used both as the fixed default-icon width and as
        // the Glide override size, so the thumbnail is requested square.
        int widthheight = AppUtils.dpToPx(210);
        // With no image URL, the default music icon is shown at fixed width and the card is
        // shown.
        if (TextUtils.isEmpty(imageUrl)) {
            mediaHolder.linkCardView.setVisibility(View.VISIBLE);
            mediaHolder.linkImage.getLayoutParams().width = widthheight;
            mediaHolder.linkImage.setImageResource(R.drawable.media_music_default_icon);
        } else {
            // With a URL, the card starts hidden; the listener shows it on success and keeps it
            // hidden on failure.
            mediaHolder.linkCardView.setVisibility(View.GONE);
            DrawableRequestBuilder<String> request = Glide.with(App.getContext()).load(imageUrl);
            request.override(widthheight, widthheight);
            request.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception exception, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    ShareHelper.debugLog("LINK_MSG", "generateAndShowBitmap>>>onException");
                    mediaHolder.linkCardView.setVisibility(View.GONE);
                    // Returning false lets Glide go on with its normal handling instead of
                    // treating the event as consumed.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    mediaHolder.linkCardView.setVisibility(View.VISIBLE);
                    // Returning false lets Glide still put the loaded drawable into linkImage.
                    return false;
                }
            });
            // SOURCE caches the downloaded original rather than the resized result.
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            request.into(mediaHolder.linkImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.link_image:
            case R.id.play_image:
            case com.facebook.R.id.title:
            case R.id.ln_right_message_content:
            case R.id.msg_checkbox:
                // While the delivered-time flag is set, any of these taps only highlights the
                // message and never opens the player.
                if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                } else {
                    // A one-element list is built so the player gets exactly this media item,
                    // matching the 0 index arguments below.
                    ArrayList<MediaDTO> mediaMediaList = new ArrayList<MediaDTO>();
                    mediaMediaList.add(mediaDto);
                    // TextUtils.isEmpty is true for both null and "", so a missing media id shows
                    // a toast instead of starting the player.
                    if (TextUtils.isEmpty(mediaDto.getMediaId())) {
                        Toast.makeText(App.getContext(), "File not exist!!!", Toast.LENGTH_SHORT).show();
                    } else {
                        RingExoPlayerActivity.startPlayer(4, App.getContext().getApplicationContext(), mediaDto.getUtid(), mediaDto.getStatusId(), mediaMediaList,
                                0, 0, mediaDto.getMediaType(), 0, 0, mediaDto.getMediaPrivacy());
                    }
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Every view registered for long clicks highlights the message, and returning true
        // consumes the press.
        getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
        return true;
    }

    @Override
    public void setDate(ChatMessage chatMessage) {

        // The date comes from the inherited dateText field; the chatMessage argument is not used.
        mediaHolder.linkReceiverDate.setVisibility(getmVistv_receiver_date());
        mediaHolder.linkReceiverDate.setText("");
        mediaHolder.linkReceiverDate.append(dateText);
    }

    @Override
    public int getItemType() {
        // Item type 8 marks the media bubble.
        return 8;
    }

    @Override
    public void setPadding() {
        mediaHolder.rightMessageContent.setPadding((int) getPaddingLeft(), (int) getPaddingTop(), (int) getPaddingRight(), (int) getPaddingBottom());
    }
}
