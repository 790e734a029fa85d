/*
 * Writes info and error lines to the Android log under a tag; a null message is logged as "null".
 */
package com.lantazo.ring;

public class DebugLog {
    public static void infoLog(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }

    public static void errorLog(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }
}
