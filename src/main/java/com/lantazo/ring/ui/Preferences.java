package com.lantazo.ring.ui;

import android.content.Context;

import com.lantazo.utils.PreferenceUtils;

/**
 * Settings read with a context (the app's settings file).
 */
public class Preferences {

    public static boolean getPreferenceValueBoolean(Context context, String key, boolean defValue) {
        return PreferenceUtils.getBoolean(key, defValue);
    }
}
