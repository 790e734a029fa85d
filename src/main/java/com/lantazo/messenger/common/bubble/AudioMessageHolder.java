/*
 * Binds an audio message onto a shared MessageViewHolder and handles taps on it. addView stores
 * the holder in audioHolder and fills text, visibility, backgrounds and padding from the inherited
 * getters. It then registers this object as the click and long-click listener, so onClick and
 * onLongClick work on the holder that addView stored. Every tap branch checks
 * ChatConstants.isDeliveredTimeShown first; while that flag is set, a handled tap only highlights
 * the message.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.ring.DateUtils;
import com.lantazo.vendor.R;

import app.core.chat.event.ActivityNotifier;
import app.chat.info.ChatConstants;

public class AudioMessageHolder extends AudioMessageViewBase {

    /**
     * Assigned at the start of addView and read by every other method here, so addView must run
     * before any of them, or this field is still null.
     */
    MessageViewHolder audioHolder;

    @Override
    public void addView(MessageViewHolder viewHolder, View convertView) {
        // Set before anything else because setReceverData and setPadding, called below, read this
        // field rather than the parameter.
        audioHolder = viewHolder;
        viewHolder.setMessageViewStatus(viewHolder, View.GONE);
        viewHolder.setPlainViewVisibilty(audioHolder, View.VISIBLE);
        viewHolder.setAudioViewVisibilty(audioHolder, View.VISIBLE);
        audioHolder.favoriteIcon.setVisibility(View.GONE);

        // Stored in the inherited dateText field; nothing else in this class reads it.
        dateText = DateUtils.getDate(getMessageDTO().getMessageDate(), "hh:mm a");

        // A disabled seek bar ignores dragging, so its position changes only through code such as
        // UpdateSeekBar.
        audioHolder.audioSeekBar.setEnabled(false);

        // The base class decides whether the cancel-download button shows; this line only applies
        // that choice.
        viewHolder.cancelDownloadButton.setVisibility(getmSecretDownVisibility());
        viewHolder.cancelDownloadButton.setOnClickListener(this);
        setReceverData();

        audioHolder.rightMessageContent.setBackgroundResource(getMBackGrouondDrawable());
        audioHolder.audioMessageContent.setBackgroundResource(getMBackGrouondDrawable());
        // Only the right content's background gets the inherited alpha; the audio content
        // background keeps the alpha its drawable loaded with.
        audioHolder.rightMessageContent.getBackground().setAlpha(getmAlphaval());

        setPadding();
        audioHolder.messageText.setOnClickListener(this);
        audioHolder.rightMessageContent.setOnClickListener(this);
        audioHolder.audioMessageContent.setOnClickListener(this);
        audioHolder.pauseButtonRight.setOnClickListener(this);
        audioHolder.playButtonRight.setOnClickListener(this);

        audioHolder.messageText.setOnLongClickListener(this);
        audioHolder.rightMessageContent.setOnLongClickListener(this);
        audioHolder.audioMessageContent.setOnLongClickListener(this);
        audioHolder.pauseButtonRight.setOnLongClickListener(this);
        audioHolder.playButtonRight.setOnLongClickListener(this);
        audioHolder.checkbox.setOnClickListener(this);

        UpdateSeekBar(audioHolder);
        // The seen request goes out every time addView runs for a message whose download status is
        // 2, including when a recycled row is bound again.
        if (getMessageDTO().getFile_down_status() == 2) {
            getNotifyDataSetChangeLisenar().SendSeenReq(getMessageDTO());
        }
        viewHolder.imageProgress.setVisibility(getmStatusUpdateProgressVis());
        // The percentage is written only while the bar is visible; a hidden bar keeps whatever
        // progress it had before.
        if (getmStatusUpdateProgressVis() == View.VISIBLE) {
            viewHolder.imageProgress.setProgress(getMessageDTO().getPercentUploadOrDown());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ln_audio_message_content:
                if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                }
                break;
            // With the delivered-time flag off, download status picks the action: 20 redownloads
            // with argument 0, 17 with argument 2, and 2 marks the audio as opened and notifies
            // the activity with code 1024 and the adapter position. Because the flag is set before
            // the notification, a second tap on an opened message does nothing.
            case R.id.ln_normal_message_content:
            case com.facebook.R.id.message:
            case R.id.msg_checkbox:
                if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                } else if (getMessageDTO().getFile_down_status() == 20) {
                    getNotifyDataSetChangeLisenar().startRedownloading(getMessageDTO(), 0);
                } else if (getMessageDTO().getFile_down_status() == 17) {
                    getNotifyDataSetChangeLisenar().startRedownloading(getMessageDTO(), 2);
                } else if (getMessageDTO().getFile_down_status() == 2 && !getMessageDTO().isSecrateAudioOpen()) {
                    getMessageDTO().setSecrateAudioOpen(true);
                    ActivityNotifier.getInstence().notifyActivity(1024, getPosition_on_adapter());
                }
                break;
            case R.id.cancel_download_btn:
                if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                } else if (getMessageDTO().getFile_down_status() == 4 || getMessageDTO().getFile_down_status() == 12) {
                    getNotifyDataSetChangeLisenar().startCancelDownLoading(getMessageDTO());
                }
                break;

            case R.id.play_btn_right:

                if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                } else {
                    // At download status 9 the buttons are not swapped, but audioPlayClicked still
                    // runs.
                    if (getMessageDTO().getFile_down_status() != 9) {
                        audioHolder.playButtonRight.setVisibility(View.GONE);
                        audioHolder.pauseButtonRight.setVisibility(View.VISIBLE);
                    }
                    audioPlayClicked(getPosition_on_adapter());
                }
                break;

            case R.id.pause_btn_right:
                if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                } else {
                    // The buttons are swapped back to play before the base class is told to pause.
                    audioHolder.playButtonRight.setVisibility(View.VISIBLE);
                    audioHolder.pauseButtonRight.setVisibility(View.GONE);
                    audioPauseClicked(getPosition_on_adapter());
                }
                break;
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // The checkbox and the cancel button have no long-click listener, so only the views listed
        // here reach this method, and each of them highlights the message.
        switch (v.getId()) {
            case R.id.ln_normal_message_content:
            case com.facebook.R.id.message:
            case R.id.ln_audio_message_content:
            case R.id.play_btn_right:
            case R.id.pause_btn_right:
                getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                break;
        }
        // Returning true consumes the long press, so no click follows on release.
        return true;
    }

    public void setPadding() {
        // The casts drop any fractional part, so a padding of 7.9 becomes 7 pixels.
        audioHolder.rightMessageContent.setPadding((int) getPaddingLeft(), (int) getPaddingTop(), (int) getPaddingRight(), (int) getPaddingBottom());
        audioHolder.audioMessageContent.setPadding((int) getPaddingLeft(), (int) getPaddingTop(), (int) getPaddingRight(), (int) getPaddingBottom());
    }

    public void setReceverData() {
        audioHolder.receiverDate.setVisibility(View.VISIBLE);
        // Clearing and then appending removes the text left from a recycled row while keeping the
        // spannable's styling; the same date span also goes into audioTimeRight below.
        audioHolder.receiverDate.setText("");
        audioHolder.receiverDate.append(getmDateSpnable());

        audioHolder.messageText.setText(getmMessageText());
        audioHolder.playButtonRight.setVisibility(getmVismAudioPlayBtn());
        audioHolder.pauseButtonRight.setVisibility(getmVimAudioPauseBtn());
        audioHolder.audioSeekBar.setVisibility(getmVismAdioSeekbar());
        audioHolder.audioMessageContent.setVisibility(getmVisln_audio_btn_holder());
        audioHolder.rightMessageContent.setVisibility(getmVisln_normal_msz());
        audioHolder.audioTimeRight.setText("");
        audioHolder.audioTimeRight.append(getmDateSpnable());
        audioHolder.audioLevelRight.setText(getmMessageText());
    }

    @Override
    public int getItemType() {
        // Item type 1 marks the audio bubble; the other bubbles in this package return 0, 7 and 8.
        return 1;
    }

}
