package com.lantazo.messenger.common;

import android.widget.Toast;

import android.content.Context;
import android.view.View;

public class ToastHelper {
    public static Object show(Context arg0, String arg1) { return null; }
    public static void showShort(Context context, int messageId) {
        android.widget.Toast.makeText(context, messageId, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int messageId) {
        android.widget.Toast.makeText(context, messageId, android.widget.Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }
    public static void showSnake(View arg0, String arg1) {}
}
