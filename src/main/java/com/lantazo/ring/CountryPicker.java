package com.lantazo.ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.util.Locale;

/**
 * Countries to pick from: name, dialing code, flag name and ISO code. The default one is the
 * device's country when known here, else Bangladesh.
 */
public class CountryPicker {
    private static final String[][] COUNTRIES = {
            {"Bangladesh", "+880", "bd", "BD"},
            {"India", "+91", "in", "IN"},
            {"Pakistan", "+92", "pk", "PK"},
            {"Nepal", "+977", "np", "NP"},
            {"Malaysia", "+60", "my", "MY"},
            {"Singapore", "+65", "sg", "SG"},
            {"Saudi Arabia", "+966", "sa", "SA"},
            {"United Arab Emirates", "+971", "ae", "AE"},
            {"United Kingdom", "+44", "gb", "GB"},
            {"United States", "+1", "us", "US"},
    };

    public interface CountryChoiceListener {
        void onCountryCoice(String dialingCode, String countryName, String flagName, String countryIso);
    }

    /**
     * The default country: {name, dialing code, flag name, ISO code}.
     */
    public static String[] getCounntryValues(String tag, Context context) {
        String iso = context.getResources().getConfiguration().locale.getCountry();
        for (String[] country : COUNTRIES) {
            if (country[3].equalsIgnoreCase(iso)) {
                return country.clone();
            }
        }
        return COUNTRIES[0].clone();
    }

    /**
     * A list of the countries; the picked one goes to the listener.
     */
    public static void chooseCountry(String tag, Activity activity, boolean withDialingCode, final CountryChoiceListener listener) {
        String[] names = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            names[i] = withDialingCode ? String.format(Locale.US, "%s (%s)", COUNTRIES[i][0], COUNTRIES[i][1]) : COUNTRIES[i][0];
        }
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    String[] country = COUNTRIES[which];
                    if (listener != null) {
                        listener.onCountryCoice(country[1], country[0], country[2], country[3]);
                    }
                })
                .show();
    }

    /** The default country (as getCounntryValues) as a country record. */
    public static com.lantazo.newsfeed.celebrity.CelebrityCache getDefaultCountryDto(String tag, Context context) {
        String[] values = getCounntryValues(tag, context);
        com.lantazo.newsfeed.celebrity.CelebrityCache dto = new com.lantazo.newsfeed.celebrity.CelebrityCache();
        dto.setCountryName(values[0]);
        dto.setCountryCode(values[1]);
        dto.setCountryFlagImage(values[2]);
        dto.setCountryShortCode(values[3]);
        return dto;
    }

    /** Splits "+8801711..." into {dialing code, local number}; an unknown code gives {"", number}. */
    public static String[] getMobileDialingCodeAndMobile(String tag, Context context, String number) {
        if (number == null) return new String[]{"", ""};
        String best = "";
        for (String[] country : COUNTRIES) {
            if (number.startsWith(country[1]) && country[1].length() > best.length()) best = country[1];
        }
        return new String[]{best, number.substring(best.length())};
    }

    /** The country name for an ISO code such as "BD", or the code itself when unknown. */
    public static String getCountryByShortCode(String tag, String iso) {
        for (String[] country : COUNTRIES) {
            if (country[3].equalsIgnoreCase(iso)) return country[0];
        }
        return iso;
    }

    /** The dialing code for an ISO code such as "BD", or "" when unknown. */
    public static String getDialingCodeByShortCode(String tag, String iso) {
        for (String[] country : COUNTRIES) {
            if (country[3].equalsIgnoreCase(iso)) return country[1];
        }
        return "";
    }
}
