/*
 * Shows a message as a toast or a snack bar. Methods named show use Toast.LENGTH_LONG and
 * showShort uses LENGTH_SHORT, each taking either literal text or a string resource id. showSnake
 * instead attaches a Material Snackbar to the given view.
 */
package com.lantazo.messenger.common;

import android.widget.Toast;

import android.content.Context;
import android.view.View;

public class ToastHelper {
    /**
     * This is the only method that returns its Toast, so a caller can keep it and call cancel() to
     * hide it before the long duration ends.
     */
    public static Toast show(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
        return toast;
    }
    public static void showShort(Context context, int messageId) {
        android.widget.Toast.makeText(context, messageId, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int messageId) {
        android.widget.Toast.makeText(context, messageId, android.widget.Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }
    /** The message in a snack bar at the bottom of the given view's screen. */
    public static void showSnake(View view, String message) {
        com.google.android.material.snackbar.Snackbar.make(view, message, com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
    }
}
