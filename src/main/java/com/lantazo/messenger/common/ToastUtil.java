/*
 * Shows a toast of literal text or a string resource id, short or long, and returns nothing.
 */
package com.lantazo.messenger.common;

import android.content.Context;
import android.widget.Toast;

/** Short and long toasts. */
public class ToastUtil {
    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * textRes is a string resource id that Toast.makeText looks up through the context.
     */
    public static void showShort(Context context, int textRes) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
