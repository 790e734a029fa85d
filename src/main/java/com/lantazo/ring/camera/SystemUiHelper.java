package com.lantazo.ring.camera;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

/**
 * Full-screen helpers for the camera screen.
 */
class SystemUiHelper {
    /** Hides the status and navigation bars (immersive full screen). */
    static void hideSystemUI(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** The display's full size in pixels (x width, y height), bars included. */
    static Point displayWidth(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size;
    }
}
