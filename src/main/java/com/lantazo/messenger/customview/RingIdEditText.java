/*
 * Lets the user type text in which each emoticon is an ImageSpan laid over its text code, and
 * treats that span as one unit. Every constructor builds one TextWatcher and attaches it. Before a
 * change, the watcher records the spans that the changed range overlaps; after the change, it
 * deletes whatever text those spans still cover. Code that edits the text itself detaches the
 * watcher first, so its edits are not taken for user edits. Pasted text is trimmed and rebuilt
 * through ChatUtils, so emoticon codes in it become images.
 */
package com.lantazo.messenger.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import app.chat.info.ChatUtils;
import app.core.emoticon.EmoticonDTO;
import app.core.emoticon.EmoticonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * EditText that shows emoticons as image spans and removes a whole emoticon when part of it is deleted.
 */
public class RingIdEditText extends EditText {

    /**
     * One instance, created once; removeWatcher only works because it passes the same object that
     * addWatcher registered.
     */
    private TextWatcher textWatcher;

    public RingIdEditText(Context context) {
        super(context);
        // initWatcher must come first, or a null listener would be registered.
        initWatcher();
        addWatcher();
    }

    public RingIdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWatcher();
        addWatcher();
    }

    public RingIdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWatcher();
        addWatcher();
    }

    private void trimAndReapplyText() {
        setTextForEditable(getText().toString().trim());
    }

    private void removeWatcher() {
        removeTextChangedListener(textWatcher);
    }

    /**
     * to add emoticon icon in edit text
     */
    public void addEmoticon(String text, boolean appendSpace) {
        // Any failure, including a null text, is swallowed and nothing is inserted.
        try {
            Editable editText = this.createEmoticonText(text.trim(), appendSpace);
            // The selection ends can be reversed, so the smaller one is the start: a selection
            // from 5 back to 2 is replaced as 2..5. With no selection both ends are the cursor,
            // and the emoticon is simply inserted.
            int cursor = Math.min(getSelectionStart(), getSelectionEnd());
            int end = Math.max(getSelectionStart(), getSelectionEnd());
            getEditableText().replace(cursor, end, editText);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.paste:
                // Runs after the paste so that pasted codes turn into images; the cursor ends at
                // the end of the text.
                trimAndReapplyText();
                break;
        }
        return consumed;
    }

    public void setTextForEditable(String s) {
        // Detached so that replacing the whole text does not feed the span-removal logic.
        removeWatcher();
        setText(ChatUtils.convertStringToEditableWithEmoticon(getContext(), s, (int) getTextSize()));
        setSelection(s.length());
        addWatcher();
    }

    private void addWatcher() {
        addTextChangedListener(textWatcher);
    }

    private void initWatcher() {
        if (textWatcher == null) {
            textWatcher = new TextWatcher() {
                // emoticon spans touched by the current edit, removed completely after the change
                private final ArrayList<ImageSpan> pendingSpans = new ArrayList<>();

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // count is the number of old characters being replaced; a pure insertion has 0
                    // and records nothing.
                    if (count > 0) {
                        int end = start + count;
                        Editable message = getEditableText();
                        ImageSpan[] list = message.getSpans(start, end, ImageSpan.class);
                        for (ImageSpan span : list) {
                            int spanStart = message.getSpanStart(span);
                            int spanEnd = message.getSpanEnd(span);
                            // Only strict overlap counts: for a span at 3..5, deleting the
                            // character at 5 gives range 5..6, and the span, which only touches
                            // it, is kept.
                            if ((spanStart < end) && (spanEnd > start)) {
                                pendingSpans.add(span);
                            }
                        }
                    }
                }

                public void afterTextChanged(Editable editable) {
                    Editable message = getEditableText();
                    // Example: a two-character code spanned at 0..2, and backspace removes index
                    // 1. The span was recorded and now covers 0..1, and that rest is deleted with
                    // the watcher detached, so the whole code goes.
                    for (ImageSpan span : pendingSpans) {
                        removeWatcher();
                        int start = message.getSpanStart(span);
                        int end = message.getSpanEnd(span);
                        message.removeSpan(span);
                        if (start != end) {
                            message.delete(start, end);
                        }
                        addWatcher();
                    }
                    pendingSpans.clear();
                }
            };
        }
    }

    private Editable createEmoticonText(String text, boolean appendExtraSpace) {
        HashMap<String, EmoticonDTO> dataMap = EmoticonUtils.getEmoticonHashmap();
        if (text == null) {
            text = "";
        }
        Editable inputEditable = Editable.Factory.getInstance().newEditable(text);
        if (text.length() == 0 || dataMap == null) {
            if (appendExtraSpace)
                inputEditable.append(" ");
            return inputEditable;
        }
        // Only a text that is exactly one emoticon code becomes an image.
        if (dataMap.containsKey(text)) {
            EmoticonDTO emoDTO = dataMap.get(text);
            String path = ChatUtils.getEmoLocalUrl() + "/" + emoDTO.getName().trim();
            ImageSpan imageSpan;
            File file;
            Drawable d = null;
            try {
                file = new File(path);
                // If the file is missing, d stays null, setBounds throws, the catch swallows it,
                // and the code stays as plain text.
                if (file.exists()) {
                    d = Drawable.createFromPath(file.getAbsolutePath());
                }
                d.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
                imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                inputEditable.setSpan(imageSpan, 0, text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
            }
        }
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the appended space outside the span, so deleting the
        // space leaves the emoticon in place.
        if (appendExtraSpace) {
            inputEditable.append(" ");
        }
        return inputEditable;
    }
}
