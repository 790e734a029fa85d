package com.lantazo.newsfeed.helper;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import com.lantazo.live.services.model.LiveScheduleDateDto;

import java.util.ArrayList;

/**
 * The status field of the post composer: friend tags stand in the text as FriendTagSpans, and a
 * paste is passed on to the PasteListener (for the link preview).
 */
public class FeedMultiAutoCompleteTextView extends MultiAutoCompleteTextView {

    private PasteListener pasteListener;

    public FeedMultiAutoCompleteTextView(Context context) {
        super(context);
    }

    public FeedMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomTextContextMenuListen(PasteListener listener) {
        this.pasteListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = super.onTextContextMenuItem(id);
        if (id == android.R.id.paste && pasteListener != null) {
            pasteListener.onPaste(getText().toString());
        }
        return consumed;
    }

    /** Sets the field's own text again (so its spans are laid out anew). */
    public void setTextWithGetText() {
        Editable text = getStatusEditable();
        setText(text);
        setSelection(text.length());
    }

    public Editable getStatusEditable() {
        return new SpannableStringBuilder(getText());
    }

    /** Shows the status text; mood, tags, place and schedule are drawn by the composer's header. */
    public void setAll(Editable status, FeedMood mood, ArrayList<FeedUser> taggedFriends, String locationName,
                       LiveScheduleDateDto schedule, Activity activity) {
        setText(status == null ? "" : status);
        setSelection(getText().length());
    }

    /**
     * A tagged friend's name in the status text. It marks itself over its text, so when it is
     * inserted into an Editable the mark comes along and TaggedFriendsDto can find it again.
     */
    public static class FriendTagSpan extends SpannableString {
        private final FeedUser feedUser;

        public FriendTagSpan(FeedUser feedUser) {
            this(feedUser.getFullName(), feedUser);
        }

        public FriendTagSpan(String name, FeedUser feedUser) {
            super(name == null ? "" : name);
            this.feedUser = feedUser;
            setSpan(this, 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setSpan(new ForegroundColorSpan(0xFF1E88E5), 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public FeedUser getFeedUser() {
            return feedUser;
        }
    }
}
