/*
 * Binds an outgoing text message into a shared MessageViewHolder and handles its taps and long
 * presses through click methods overridden from BaseMessageCell. addView stores the holder,
 * switches it to the plain text layout, fills in text, date and background through setSenderView,
 * applies padding and shows transfer progress. A tap highlights the message, restarts or cancels a
 * transfer through getNotifyDataSetChangeLisenar, or opens ImageViewActivity for a URL taken from
 * the message.
 */
package com.lantazo.messenger.common.bubble;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;

import app.chat.info.ChatConstants;
import com.lantazo.messenger.common.MessageUtils;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.multimedia.ImageViewActivity;
import com.lantazo.ring.App;
import com.lantazo.vendor.R;

public class SenderMessageViewCreator extends BaseMessageCell {
    /**
     * Set by addView, and every other method reads views through it, so none of them may run
     * before addView.
     */
    MessageViewHolder viewHolder;

    @Override
    public void addView(MessageViewHolder holder, View view) {
        viewHolder = holder;
        holder.checkbox.setOnClickListener(this);
        holder.setMessageViewStatus(holder, View.GONE);
        holder.setPlainViewVisibilty(holder, View.VISIBLE);
        holder.messageText.setOnLongClickListener(this);
        // The progress value is written only while the bar is visible.
        setSenderView();
        setPadding();
        viewHolder.imageProgress.setVisibility(getmStatusUpdateProgressVis());
        if (getmStatusUpdateProgressVis() == View.VISIBLE) {
            viewHolder.imageProgress.setProgress(getMessageDTO().getPercentUploadOrDown());
        }
    }

    /**
     * While isDeliveredTimeShown is set, each handled tap only highlights the message. Otherwise
     * the checkbox falls through into the text case. That case maps status 10 or 20 to a
     * redownload with argument 0, status 17 to one with argument 2, and status 2 or 7 to
     * ImageViewActivity; other statuses do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_checkbox:
                if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                    return;
                }
            case R.id.ln_normal_message_content:
            case com.facebook.R.id.message:
                if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                    return;
                }
                if (getMessageDTO().getFile_down_status() == 10 || getMessageDTO().getFile_down_status() == 20) {
                    getNotifyDataSetChangeLisenar().startRedownloading(getMessageDTO(), 0);
                    return;
                } else if (getMessageDTO().getFile_down_status() == 17) {
                    getNotifyDataSetChangeLisenar().startRedownloading(getMessageDTO(), 2);
                    return;
                } else if ((getMessageDTO().getFile_down_status() == 2 || getMessageDTO().getFile_down_status() == 7)) {
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context, not from an Activity.
                    Intent intent = new Intent(App.getContext(), ImageViewActivity.class);
                    // Only the URL part of the message text is passed, under the key imageUrl,
                    // together with type_action 9.
                    intent.putExtra("imageUrl", MessageUtils.getOnlyUrlFromMessage(getMessageDTO().getMessage()));
                    intent.putExtra("type_action", 9);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getContext().startActivity(intent);
                    return;
                } else {
                    return;
                }
            // Status 13 or 14 cancels an upload and status 4 or 12 cancels a download; other
            // statuses are ignored.
            case R.id.cancel_download_btn:
                if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                    return;
                } else if (getMessageDTO().getFile_down_status() == 13 || getMessageDTO().getFile_down_status() == 14) {
                    getNotifyDataSetChangeLisenar().startCancelUploading(getMessageDTO());
                    return;
                } else if (getMessageDTO().getFile_down_status() == 4 || getMessageDTO().getFile_down_status() == 12) {
                    getNotifyDataSetChangeLisenar().startCancelDownLoading(getMessageDTO());
                    return;
                } else {
                    return;
                }
        }
    }

    /**
     * Highlights only for the text and its container, but returns true for every view it receives,
     * consuming the press so no click follows.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.ln_normal_message_content:
            case com.facebook.R.id.message:
                getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                break;
        }
        return true;
    }

    /**
     * The base class's padding values are narrowed with int casts because View.setPadding takes
     * ints.
     */
    public void setPadding() {
        viewHolder.rightMessageContent.setPadding((int) getPaddingLeft(), (int) getPaddingTop(), (int) getPaddingRight(), (int) getPaddingBottom());
    }

    /**
     * The date span is appended after setText so that it ends the message text. receiverDate is
     * emptied first because append adds to whatever text the view already holds. The cancel
     * button's visibility comes from getmSecretDownVisibility.
     */
    public void setSenderView() {
        viewHolder.rightMessageContent.setVisibility(View.VISIBLE);
        viewHolder.favoriteIcon.setVisibility(View.GONE);
        viewHolder.audioMessageContent.setVisibility(View.GONE);
        viewHolder.cancelDownloadButton.setVisibility(getmSecretDownVisibility());
        viewHolder.cancelDownloadButton.setOnClickListener(this);
        viewHolder.messageText.setVisibility(View.VISIBLE);
        viewHolder.messageText.setText(getmMessageSpanned());
        viewHolder.messageText.setTypeface(Typeface.DEFAULT, getmMessageTypeFace());
        viewHolder.messageText.append(getDateSpannableWithinMsz());
        viewHolder.receiverDate.setVisibility(getmVistv_receiver_date());
        viewHolder.receiverDate.setText("");
        viewHolder.receiverDate.append(getmDateSpannable());
        viewHolder.rightMessageContent.setBackgroundResource(getMBackGrouondDrawable());
        viewHolder.messageText.setOnLongClickListener(this);
        viewHolder.rightMessageContent.setOnLongClickListener(this);
        viewHolder.messageText.setOnClickListener(this);
        viewHolder.rightMessageContent.setOnClickListener(this);
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
