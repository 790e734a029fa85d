package com.lantazo.voicecall;

import android.widget.Toast;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;

/**
 * Call helpers for the screens around calls.
 */
public class CallUtils {

    /** Tells the user why the call ended (the text the call engine reported). */
    public static void showCallEndMsg(String tag, String message) {
        ShareHelper.debugLog(tag, "call ended: " + message);
        if (message != null && message.length() > 0) {
            Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
