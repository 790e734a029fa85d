/*
 * Captures the current screen width and height in pixels from the context's resources into an
 * immutable ScreenMetrics snapshot.
 */
package com.lantazo.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /** The screen's size in pixels. */
    public static class ScreenMetrics {
        public final int screenWidth, screenHeight;

        private ScreenMetrics(DisplayMetrics metrics) {
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }

        /**
         * Each call makes a new snapshot, so a value taken before a rotation keeps the old width
         * and height.
         */
        public static ScreenMetrics getInstance(Context context) {
            return new ScreenMetrics(context.getResources().getDisplayMetrics());
        }
    }
}
