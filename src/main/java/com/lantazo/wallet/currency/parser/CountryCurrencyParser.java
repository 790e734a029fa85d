package com.lantazo.wallet.currency.parser;

import com.lantazo.utils.PreferenceUtils;

import org.json.JSONObject;

/**
 * The countries and currencies the wallet offers (reply 77), kept in the settings for the wallet
 * screens.
 */
public class CountryCurrencyParser {

    public static final String PREF_COUNTRY_CURRENCY_LIST = "pref_country_currency_list";

    public static void parseCountryAndCurrencyList(JSONObject json) {
        if (json.has("cntryLst")) {
            PreferenceUtils.putString(PREF_COUNTRY_CURRENCY_LIST, json.optJSONArray("cntryLst").toString());
        }
    }
}
