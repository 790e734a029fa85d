package com.lantazo.ring;

public class LogHelper {
    /** A debug log line (only in debug builds, as ShareHelper logs). */
    public static void debugLog(String tag, String message) {
        ShareHelper.debugLog(tag, message);
    }
}
