package com.lantazo.ring;

import android.util.Log;

/**
 * Log helper: debug lines and stack traces under a tag.
 */
public class AppLog {
    public static void debugLog(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void printStackTrace(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
