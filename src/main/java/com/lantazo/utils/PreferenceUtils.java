/*
 * Wraps one private SharedPreferences file named PREF_NAME, opened from the application context on
 * every call, with typed put, get, has and remove methods. Writes use apply(), so the in-memory
 * value changes at once and reaches disk in the background. A get right after a put sees the new
 * value. App.getContext() must be available before any call.
 */
package com.lantazo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantazo.ring.App;

/**
 * The app's settings store: one SharedPreferences file read and written by key.
 */
public class PreferenceUtils {

    /**
     * Changing this name points every key at a different, empty file, which would lose all stored
     * settings.
     */
    public static final String PREF_NAME = "ring_prefs";

    private static SharedPreferences prefs() {
        // Not cached here; the framework hands back the same instance for the same file name.
        return App.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putString(String key, String value) {
        // A null value removes the key instead of storing null, which is SharedPreferences
        // behaviour.
        prefs().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    /**
     * The default is returned only when the key is absent. A key stored under a different type
     * makes the typed getter throw ClassCastException.
     */
    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    /**
     * True even if the stored value is empty or zero; only presence is checked.
     */
    public static boolean hasPref(String key) {
        return prefs().contains(key);
    }

    public static void removePref(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * Clears every key in the file, including the server addresses and login flags that ServerUrls
     * reads.
     */
    public static void removeAllData() {
        prefs().edit().clear().apply();
    }
}
