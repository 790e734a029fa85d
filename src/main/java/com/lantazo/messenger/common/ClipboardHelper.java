package com.lantazo.messenger.common;

import android.app.Activity;


public class ClipboardHelper {
    private final android.content.ClipboardManager clipboard;

    /** Puts the text on the system clipboard (copy from the chat's phone, email and link sheets). */
    public void putText(String text) {
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("text", text));
    }
    public ClipboardHelper(android.app.Activity activity) {
        clipboard = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
    }
}
