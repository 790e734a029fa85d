package com.lantazo.adSdk.logger;

import com.lantazo.ring.ShareHelper;

/** Debug log of the ad library. */
public class Logger {
    public static void log(String tag, String message) {
        ShareHelper.debugLog(tag, message);
    }
}
