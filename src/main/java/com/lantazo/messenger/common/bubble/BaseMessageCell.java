/*
 * A cell pairs one ChatMessage with the owning screen's ChatCallbacks and a set of look values
 * that addView reads when filling the holder. The look fields start at fixed defaults: fully
 * opaque, upload progress and secret-download views hidden, audio play button shown and pause
 * button hidden. Helpers such as MessageUtils.setMessageStatus change them through the setters.
 * The audio methods route to the static player in AudioMessageViewBase. A cell only drives or
 * reads that player while its own message is, by reference, the player's current message.
 */
package com.lantazo.messenger.common.bubble;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import android.view.View;
import app.chat.info.ChatUtils;
import com.lantazo.newsfeed.helper.MediaDTO;
import android.text.Spannable;
import android.text.Editable;
import android.graphics.Typeface;

import com.lantazo.messenger.common.ChatCallbacks;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.common.listener.ContentClickListener;

import app.core.chat.model.ChatMessage;

/**
 * One message of the chat list: the message it shows, the callbacks of the screen that owns the
 * list, and the bubble's look (background, padding, upload progress). Each cell type fills the
 * holder in addView.
 */
public abstract class BaseMessageCell implements View.OnClickListener, View.OnLongClickListener, ContentClickListener {

    /**
     * Compared with == against AudioMessageViewBase.currentAudioMessage in pause and
     * UpdateSeekBar. An equal but different ChatMessage object set here therefore stops this cell
     * from following the player.
     */
    private ChatMessage messageDTO;
    /**
     * Stays null until setNotifyDataSetChangeLisenar is called.
     */
    private ChatCallbacks notifyDataSetChangeLisenar;

    public abstract int getItemType();

    public abstract void addView(MessageViewHolder holder, View convertView);

    /**
     * Does nothing by default, so cells that ignore taps need not override it.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Returning false leaves the long click unconsumed, so the view's other long-click handling
     * still runs.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    // Taps on links inside the message text; cells with linkified text override these.
    @Override
    public void onClickEmail(String email) {
    }

    @Override
    public void onClickPhoneNumber(String number) {
    }

    @Override
    public void onClickWebLink(String url) {
    }

    /** Builds the bubble's picture (image cells). */
    public void generateAndShowBitmap() {
    }

    /** Sets the date line of the bubble from the message time. */
    public void setDate(ChatMessage chatMessage) {
    }

    /** File bubbles: the view of a file whose download failed. */
    public void addNonSecrateViewFileDownFailed(View secretView) {
    }

    /** Applies the bubble padding to the cell's content view. */
    public void setPadding() {
    }

    public ChatMessage getMessageDTO() {
        return messageDTO;
    }

    public void setMessageDTO(ChatMessage messageDTO) {
        this.messageDTO = messageDTO;
    }

    public ChatCallbacks getNotifyDataSetChangeLisenar() {
        return notifyDataSetChangeLisenar;
    }

    public void setNotifyDataSetChangeLisenar(ChatCallbacks listener) {
        this.notifyDataSetChangeLisenar = listener;
    }
    // How the bubble looks; set by whoever builds the cell, read by addView.
    private Editable mMessageSpanned;
    /**
     * Starts hidden.
     */
    private int mSecretDownVisibility = View.GONE;
    private int mBackGrouondDrawable;
    /**
     * Alpha on the 0 to 255 scale, so 255 draws the bubble fully opaque.
     */
    private int mAlphaval = 255;
    /**
     * MessageUtils.setMessageStatus sets this to VISIBLE when the message status is 102 and to
     * GONE for any other status.
     */
    private int mStatusUpdateProgressVis = View.GONE;
    private int position_on_adapter;
    /**
     * All four values are 0 until the four-argument setPadding stores them.
     */
    private float paddingLeft, paddingTop, paddingRight, paddingBottom;
    private Spannable mDateSpnable;
    private String mMessageText;
    /**
     * Defaults for an audio bubble at rest: play shown, pause hidden.
     */
    private int mVismAudioPlayBtn = View.VISIBLE;
    private int mVimAudioPauseBtn = View.GONE;
    /**
     * These are private and have no setter here, so they keep their starting values.
     */
    private int mVismAdioSeekbar = View.VISIBLE;
    private int mVisln_audio_btn_holder = View.VISIBLE;
    private int mVisln_normal_msz = View.VISIBLE;
    /**
     * A Typeface style constant, NORMAL by default. setmMessageTypeFace can switch it to a style
     * such as Typeface.BOLD.
     */
    private int mMessageTypeFace = Typeface.NORMAL;
    private Spannable mDateSpan;
    private Spannable dateSpannableWithinMsz;
    private int mVistv_receiver_date = View.VISIBLE;
    private Spannable moreSpan;
    private Spannable mDateSpannable;

    // Shared-media bubble (MediaMessageHolder) and audio bubble fields.
    public String dateText;
    public String title;
    public String albumName;
    public String urlText;
    public String imageUrl;
    public MediaDTO mediaDto;
    public Spannable dateSpannable;
    public String dateString;

    private boolean needtoStartEmoProcess;
    private boolean userSendar;

    /** The message text has emoticons still to be drawn (DownloadManager.downLoadFile). */
    public boolean isNeedtoStartEmoProcess() { return needtoStartEmoProcess; }
    public void setNeedtoStartEmoProcess(boolean b) { this.needtoStartEmoProcess = b; }
    /** The message was sent by the signed-in user (right-hand bubble). */
    public boolean isUserSendar() { return userSendar; }
    public void setUserSendar(boolean b) { this.userSendar = b; }

    public Editable getmMessageSpanned() { return mMessageSpanned; }
    public void setmMessageSpanned(Editable messageSpanned) { this.mMessageSpanned = messageSpanned; }
    public int getmSecretDownVisibility() { return mSecretDownVisibility; }
    public void setmSecretDownVisibility(int v) { this.mSecretDownVisibility = v; }
    public int getMBackGrouondDrawable() { return mBackGrouondDrawable; }
    public void setMBackGrouondDrawable(int drawable) { this.mBackGrouondDrawable = drawable; }
    public int getmAlphaval() { return mAlphaval; }
    public void setmAlphaval(int alpha) { this.mAlphaval = alpha; }
    public int getmStatusUpdateProgressVis() { return mStatusUpdateProgressVis; }
    public void setmStatusUpdateProgressVis(int v) { this.mStatusUpdateProgressVis = v; }
    public int getPosition_on_adapter() { return position_on_adapter; }
    public void setPosition_on_adapter(int position) { this.position_on_adapter = position; }
    public float getPaddingLeft() { return paddingLeft; }
    public float getPaddingTop() { return paddingTop; }
    public float getPaddingRight() { return paddingRight; }
    public float getPaddingBottom() { return paddingBottom; }
    /**
     * Only stores the four values. Nothing is applied to a view here; the no-argument setPadding
     * is the separate hook for that.
     */
    public void setPadding(float left, float top, float right, float bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }
    public Spannable getmDateSpnable() { return mDateSpnable; }
    public void setmDateSpnable(Spannable span) { this.mDateSpnable = span; }
    public String getmMessageText() { return mMessageText; }
    public void setmMessageText(String text) { this.mMessageText = text; }
    public int getmVismAudioPlayBtn() { return mVismAudioPlayBtn; }
    public void setmVismAudioPlayBtn(int v) { this.mVismAudioPlayBtn = v; }
    public int getmVimAudioPauseBtn() { return mVimAudioPauseBtn; }
    public void setmVimAudioPauseBtn(int v) { this.mVimAudioPauseBtn = v; }
    public int getmVismAdioSeekbar() { return mVismAdioSeekbar; }
    public int getmVisln_audio_btn_holder() { return mVisln_audio_btn_holder; }
    public int getmVisln_normal_msz() { return mVisln_normal_msz; }
    public int getmMessageTypeFace() { return mMessageTypeFace; }
    public void setmMessageTypeFace(int typeface) { this.mMessageTypeFace = typeface; }
    public Spannable getmDateSpan() { return mDateSpan; }
    public void setmDateSpan(Spannable span) { this.mDateSpan = span; }
    public Spannable getDateSpannableWithinMsz() { return dateSpannableWithinMsz; }
    public void setDateSpannableWithinMsz(Spannable span) { this.dateSpannableWithinMsz = span; }
    public int getmVistv_receiver_date() { return mVistv_receiver_date; }
    public Spannable getMoreSpan() { return moreSpan; }
    public void setMoreSpan(Spannable span) { this.moreSpan = span; }
    public Spannable getmDateSpannable() { return mDateSpannable; }
    public void setmDateSpannable(Spannable span) { this.mDateSpannable = span; }

    /** Moves the audio bubble's seek bar to the shared player's position. */
    public void UpdateSeekBar(MessageViewHolder holder) {
        // The seek bar is touched only when the holder has one, the shared player exists, and that
        // player holds this cell's message. For example, with cells A and B and B playing, A's
        // seek bar keeps its old values.
        if (holder.audioSeekBar != null && AudioMessageViewBase.currentAudioMessage == getMessageDTO()
                && AudioMessageViewBase.mediaPlayer != null) {
            try {
                // Both values are in milliseconds from MediaPlayer. A 30 s clip at 12 s gives max
                // 30000 and progress 12000. If the player is in a state where these calls throw,
                // the catch leaves the bar unchanged.
                holder.audioSeekBar.setMax(AudioMessageViewBase.mediaPlayer.getDuration());
                holder.audioSeekBar.setProgress(AudioMessageViewBase.mediaPlayer.getCurrentPosition());
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void stopProgress(ImageView view, AnimationDrawable animation) {
        ChatUtils.stopProgress(view, animation);
    }

    public void showProgess(ImageView view, AnimationDrawable animation) {
        ChatUtils.showProgess(view, animation);
    }

    /** Plays this voice message with the shared player (the one playing before stops). */
    public void audioPlayClicked(int position) {
        // position is unused. If this message is already the current one and the player exists,
        // playback resumes. Otherwise the old player is released and a new one is prepared
        // asynchronously from the remote URL, or the message text when there is none, and starts
        // once prepared.
        AudioMessageViewBase.play(this);
    }

    public void audioPauseClicked(int position) {
        // Acts only if this cell's message is the one playing. A pause tap on any other cell does
        // nothing.
        AudioMessageViewBase.pause(this);
    }
}
