package com.lantazo.newsfeed.helper;

/** Told the text that the user pasted into a status field. */
public interface PasteListener {
    void onPaste(String paste);
}
