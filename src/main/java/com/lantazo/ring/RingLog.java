package com.lantazo.ring;

import android.util.Log;

/**
 * The app's log helper: debug lines, error lines and stack traces under a tag.
 */
public class RingLog {
    public static void debugLog(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void errorLog(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void printStackTrace(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
