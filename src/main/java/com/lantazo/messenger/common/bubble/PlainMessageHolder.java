/*
 * Binds a plain text message into a bubble and handles taps on its text and favorite icon. addView
 * sets visibility, background, padding and the date, then fills the text with the message span, an
 * optional "more" span and the inline date. Taps behave differently depending on whether
 * getNotifyDataSetChangeLisenar returns a listener. With a listener they highlight the message;
 * without one, a favorite message opens the favorite dialog. The ContentClickListener methods
 * route email, phone and "more" taps to that listener.
 */
package com.lantazo.messenger.common.bubble;

import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.common.listener.ContentClickListener;
import com.lantazo.vendor.R;

import app.core.chat.db.ChatSmsDatabase;
import app.chat.info.ChatConstants;
import app.chat.info.ChatLauncher;
import app.chat.info.ChatUtils;
import app.core.chat.model.ChatMessage;
import app.messaging.DataPacketQueueProcessor;

public class PlainMessageHolder extends BaseMessageCell implements View.OnLongClickListener, View.OnClickListener, ContentClickListener {

    MessageViewHolder plainHolder;
    @Override
    public void addView(MessageViewHolder viewHolder, View convertView) {
        plainHolder = viewHolder;
        viewHolder.rightMessageContent.setVisibility(View.VISIBLE);
        viewHolder.cancelDownloadButton.setVisibility(View.GONE);
        viewHolder.audioMessageContent.setVisibility(View.GONE);
        viewHolder.setMessageViewStatus(plainHolder, View.GONE);
        viewHolder.setPlainViewVisibilty(plainHolder, View.VISIBLE);
        // The favorite icon is set on every bind because a recycled holder may still show the
        // previous message's state.
        if (getMessageDTO().isFavorite()) {
            plainHolder.favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            plainHolder.favoriteIcon.setVisibility(View.GONE);
        }
        plainHolder.imageProgress.setVisibility(View.GONE);
        plainHolder.secretImageTag.setVisibility(View.GONE);

        plainHolder.rightMessageContent.setBackgroundResource(getMBackGrouondDrawable());
        plainHolder.messageText.setTypeface(Typeface.DEFAULT, getmMessageTypeFace());
        setPadding();
        // The alpha must follow setBackgroundResource, because getBackground returns the drawable
        // that call installed.
        plainHolder.rightMessageContent.getBackground().setAlpha(getmAlphaval());
        setDate(getMessageDTO());
        plainHolder.messageText.setOnLongClickListener(this);
        plainHolder.rightMessageContent.setOnLongClickListener(this);

        plainHolder.messageText.setOnClickListener(this);
        plainHolder.rightMessageContent.setOnClickListener(this);

        plainHolder.favoriteIcon.setOnClickListener(this);
        plainHolder.checkbox.setOnClickListener(this);

        // A null message span means the text is not ready, so a "Loading " placeholder is shown
        // with the date still appended.
        if (getmMessageSpanned() != null) {
            plainHolder.messageText.setText(getmMessageSpanned());
            // The "more" span goes on its own line, between the message and the inline date.
            if (getMoreSpan() != null) {
                plainHolder.messageText.append("\n");
                plainHolder.messageText.append(getMoreSpan());
            }
            plainHolder.messageText.append(getDateSpannableWithinMsz());
        } else {
            plainHolder.messageText.setText("Loading ");
            plainHolder.messageText.append(getDateSpannableWithinMsz());
        }
        // LinkMovementMethod is needed for clickable spans inside the text to receive taps.
        plainHolder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.facebook.R.id.message:
            case R.id.ln_normal_message_content:
            case R.id.msg_checkbox:
                // With a listener, a tap does something only while the delivered-time flag is set;
                // without one, only a favorite message whose text is ready opens the favorite
                // dialog.
                if (getNotifyDataSetChangeLisenar() != null) {
                    if (ChatConstants.isDeliveredTimeShown) {
                        getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                    }
                } else {
                    ChatMessage messageDto = getMessageDTO();
                    if (messageDto.isFavorite() && getmMessageSpanned() != null) {
                        ChatLauncher.showFavMessageViewDialog(ChatUtils.getActivityCast(v), getmMessageSpanned().toString(), messageDto.getPacketID());
                    }
                }
                break;
            case R.id.iv_is_favorite:
                // Tapping the favorite icon writes false for this packet to the group or friend
                // table, chosen by isGroupMessage, then broadcasts code 6021 with the packet id.
                // The in-memory isFavorite flag is not changed here.
                ChatMessage messageDto = getMessageDTO();
                if (messageDto.isGroupMessage()) {
                    ChatSmsDatabase.getChatSmsDatabaseInstance().updateGroupChatFavoriteStatus(messageDto.getPacketID(), false);
                } else {
                    ChatSmsDatabase.getChatSmsDatabaseInstance().updateFriendChatFavoriteStatus(messageDto.getPacketID(), false);
                }
                DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(6021, messageDto.getPacketID());
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long clicks reverse the tap rule: with a listener they always highlight, whatever the
        // delivered-time flag says, and without one a favorite message opens the dialog.
        switch (v.getId()) {
            case com.facebook.R.id.message:
            case R.id.ln_normal_message_content:
                if (getNotifyDataSetChangeLisenar() == null) {
                    ChatMessage messageDto = getMessageDTO();
                    if (messageDto.isFavorite() && getmMessageSpanned() != null) {
                        ChatLauncher.showFavMessageViewDialog(ChatUtils.getActivityCast(v), getmMessageSpanned().toString(), messageDto.getPacketID());
                    }
                } else {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                }
                break;
        }
        return true;

    }

    @Override
    public void setDate(ChatMessage chatMessage) {
        plainHolder.receiverDate.setVisibility(getmVistv_receiver_date());
        plainHolder.receiverDate.setText("");
        // Uses the inherited dateSpannable; the chatMessage argument is not used.
        plainHolder.receiverDate.append(dateSpannable);
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public void setPadding() {
        plainHolder.rightMessageContent.setPadding((int) getPaddingLeft(), (int) getPaddingTop(), (int) getPaddingRight(), (int) getPaddingBottom());
    }

    @Override
    public void onClickEmail(String emailAddress) {
        // Without a listener the email tap is dropped, and while the delivered-time flag is set it
        // is ignored too.
        if (getNotifyDataSetChangeLisenar() == null) {
            return;
        }
        if (!ChatConstants.isDeliveredTimeShown) {
            getNotifyDataSetChangeLisenar().showEmailAddress(emailAddress);
        }
    }

    @Override
    public void onClickPhoneNumber(String phoneNumber) {
        if (getNotifyDataSetChangeLisenar() == null) {
            return;
        }
        if (!ChatConstants.isDeliveredTimeShown) {
            getNotifyDataSetChangeLisenar().showCallLinkify(phoneNumber);
        }
    }

    @Override
    public void onClickMore() {
        if (getNotifyDataSetChangeLisenar() == null) {
            return;
        }
        // A "more" tap opens the detail view only when a "more" span was built for this message.
        if (getMoreSpan() != null && !ChatConstants.isDeliveredTimeShown) {
            getNotifyDataSetChangeLisenar().showDetailMessage(getMessageDTO());
        }
    }
}
