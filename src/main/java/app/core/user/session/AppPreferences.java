/*
 * A lazily created singleton over a private SharedPreferences file named app_prefs, with typed
 * getters and setters, and the screen size read once when it is built. Each setter and remover
 * writes with apply, so the change is seen in memory at once and reaches disk in the background.
 */
package app.core.user.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

/**
 * A second settings file for values that outlive a sign-out (ads, media, pending sign-up data),
 * and the screen size in pixels.
 */
public class AppPreferences {

    private static final String PREF_NAME = "app_prefs";
    private static AppPreferences instance;

    private final SharedPreferences preferences;
    /**
     * width/height and screenWidth/screenHeight start equal, from the display metrics; they are
     * public and not final, so width and height can be changed on their own.
     */
    public int width;
    public int height;
    public int screenWidth;
    public int screenHeight;
    public String preferenceValue = "";

    private AppPreferences(Context context) {
        // The application context is kept so the singleton holds no activity; the given context is
        // used when that is null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preferences = app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        width = screenWidth = metrics.widthPixels;
        height = screenHeight = metrics.heightPixels;
    }

    /**
     * Only the first call's context is used; contexts passed later are ignored.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public SharedPreferences getSharedPreference() {
        return preferences;
    }

    public boolean hasPref(String key) {
        return preferences.contains(key);
    }

    public void removePref(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * Removals are gathered in one editor and applied once, so all matching keys go together; an
     * empty prefix matches every key.
     */
    public void removePrefStartsWithKeyName(String prefix) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
