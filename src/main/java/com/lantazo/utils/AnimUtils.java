package com.lantazo.utils;

import android.app.Activity;
import android.content.Intent;

import com.lantazo.vendor.R;

/**
 * Starts and finishes screens with the app's slide transitions.
 */
public class AnimUtils {
    public enum TransitionType {
        None, RIGHT_TO_LEFT, LEFT_TO_RIGHT, ZOOM_IN
    }

    /** Starts the intent (for a result when requestCode > 0) with the given transition. */
    public static void startAnim(Activity activity, Intent intent, int requestCode, TransitionType type) {
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        applyTransition(activity, type);
    }

    /** True when drawing over other apps (the floating live bubble) is not allowed yet. */
    public static boolean requireOverlayPermission(Activity activity) {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !android.provider.Settings.canDrawOverlays(activity);
    }

    /** Opens the system screen where the user allows drawing over other apps. */
    /** Asks the user to let the app draw over other apps (the floating player); the dialog is returned. */
    public static android.app.Dialog enableOverlayPermission(String tag, final Activity activity) {
        final android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                android.net.Uri.parse("package:" + activity.getPackageName()));
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity)
                .setMessage(com.lantazo.vendor.R.string.overlay_permission_message)
                .setPositiveButton(android.R.string.ok, (d, w) -> activity.startActivity(intent))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }

    /** Finishes the activity with the given transition. */
    public static void stopAnim(Activity activity, TransitionType type) {
        activity.finish();
        applyTransition(activity, type);
    }

    private static void applyTransition(Activity activity, TransitionType type) {
        if (type == TransitionType.RIGHT_TO_LEFT) {
            activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
        } else if (type == TransitionType.LEFT_TO_RIGHT) {
            activity.overridePendingTransition(R.anim.slide_in_left_activity, R.anim.slide_out_right_activity);
        } else if (type == TransitionType.ZOOM_IN) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
