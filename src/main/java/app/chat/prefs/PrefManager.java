/*
 * Thin static wrappers that hand boolean and int chat and notification settings straight to
 * PreferenceUtils by key, with the caller's default for reads, so this class keeps no state of its
 * own.
 */
package app.chat.prefs;

import com.lantazo.utils.PreferenceUtils;

/**
 * The chat and notification settings, kept with the app's other settings.
 */
public class PrefManager {

    public static void putBoolean(String key, boolean value) {
        PreferenceUtils.putBoolean(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return PreferenceUtils.getBoolean(key, defValue);
    }

    public static void putInt(String key, int value) {
        PreferenceUtils.putInt(key, value);
    }

    public static int getInt(String key, int defValue) {
        return PreferenceUtils.getInt(key, defValue);
    }
}
