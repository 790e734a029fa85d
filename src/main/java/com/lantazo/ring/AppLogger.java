package com.lantazo.ring;

/**
 * The live shop's log calls; they go to the app's log (ShareHelper).
 */
public class AppLogger {
    public static void debugLog(String tag, String message) {
        ShareHelper.debugLog(tag, message);
    }

    public static void errorLog(String tag, String message) {
        ShareHelper.errorLog(tag, message);
    }

    public static void printStackTrace(String tag, Exception e) {
        ShareHelper.printStackTrace(tag, e);
    }
}
