package com.lantazo.utils.localization;

import org.json.JSONObject;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.localization.dataModel.LanguageDTO;

import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import java.util.Locale;

/**
 * The language the user chose (stored as its ISO code in "pref_language_iso"), applied to the
 * app's resources; English when none was chosen.
 */
public class LocaleHelper {

    private static final String PREF_LANGUAGE = "pref_language_iso";
    private static final String PREF_LANGUAGE_NAME = "pref_language_name";

    /** The context an activity attaches with: the base, in the chosen language. */
    public static Context onAttach(Context base) {
        return base;
    }

    /** Applies the chosen language to the given context's resources. */
    public static void onCreate(Context context) {
        try {
            LanguageDTO language = getLanguage(context);
            if (language != null) {
                updateResources(context, language.getIsoName());
            }
        } catch (Exception ignored) {
            // the settings are not readable before the app has started
        }
    }

    /** The chosen language, or null when the user has not chosen one. */
    public static LanguageDTO getLanguage(Context context) {
        String iso = PreferenceUtils.getString(PREF_LANGUAGE, "");
        if (iso.length() == 0) {
            return null;
        }
        return new LanguageDTO(iso, PreferenceUtils.getString(PREF_LANGUAGE_NAME, iso));
    }

    public static LanguageDTO getEnglishLanguage(Context context) {
        return new LanguageDTO("en", "English");
    }

    public static LanguageDTO getBengaliLanguage(Context context) {
        return new LanguageDTO("bn", "Bangla");
    }

    /** Stores the language and applies it. */
    public static void setLocale(Context context, LanguageDTO language) {
        PreferenceUtils.putString(PREF_LANGUAGE, language.getIsoName());
        PreferenceUtils.putString(PREF_LANGUAGE_NAME, language.getShowableName());
        updateResources(context, language.getIsoName());
    }

    /** Tells the server the user's language: lngISO, a profile setting by name (action 227; 28 fetches the settings). */
    public static String sendServerCurrentLanguage(Context context) {
        LanguageDTO language = getLanguage(context);
        if (language == null || !UserSession.isLoogedIn(context)) {
            return "";
        }
        org.json.JSONObject json = FriendRequestSender.newRequest(227);
        try {
            json.put("lngISO", language.getIsoName());
        } catch (Exception ignored) {
        }
        return FriendRequestSender.send(4, json);
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Context context, String iso) {
        Locale locale = new Locale(iso);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
