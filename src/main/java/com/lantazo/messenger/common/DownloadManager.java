package com.lantazo.messenger.common;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.lantazo.messenger.common.listener.ContentClickListener;

import app.chat.info.ChatUtils;
import com.lantazo.messenger.common.bubble.BaseMessageCell;

import com.lantazo.ring.App;

/**
 * Chat message text with emoticons as images, and the download of a chat file on request of the
 * chat screen (which is told how it goes through its ChatCallbacks).
 */
public class DownloadManager {

    private ChatCallbacks listener;

    public static Editable convertStringToEditableWithEmoticon(String text, int fontSize) {
        Editable e = ChatUtils.convertStringToEditableWithEmoticon(App.getContext(), text, fontSize);
        return e != null ? e : new SpannableStringBuilder(text == null ? "" : text);
    }

    /** As above; with linkify the phone numbers, emails and web links become tappable. */
    public static Editable convertStringToEditableWithEmoticonForMore(String text, int fontSize,
            final ContentClickListener listener, boolean linkify) {
        Editable e = convertStringToEditableWithEmoticon(text, fontSize);
        if (linkify && listener != null) {
            SpannableStringBuilder linked = new SpannableStringBuilder(PhoneLinkifier.getPhoneSpan(new ClickListenerProvider() {
                @Override
                public ContentClickListener getOnClickListener() {
                    return listener;
                }
            }, e.toString(), true));
            TextUtils.copySpansFrom(e, 0, e.length(), Object.class, linked, 0);
            return linked;
        }
        return e;
    }

    public void setDownLoadStateLisenar(ChatCallbacks listener) {
        this.listener = listener;
    }

    /**
     * Fetches what a message cell needs to show its emoticons and tells the chat screen when the
     * cell is ready (emoMessageGenerated). Emoticons are drawn from the app's own set, so the cell
     * is ready at once.
     */
    public void downLoadFile(BaseMessageCell cell) {
        if (listener != null && cell != null) {
            listener.emoMessageGenerated(cell);
        }
    }
}
