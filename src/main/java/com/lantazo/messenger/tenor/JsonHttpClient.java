package com.lantazo.messenger.tenor;

import com.lantazo.utils.PreferenceUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.io.IOException;

/** GET of a JSON API (Tenor): the body as a JSONObject. */
public final class JsonHttpClient {
    private static final OkHttpClient client = new OkHttpClient();
    /** Setting whose value replaces "https://api.tenor.com" (the server stand-in's /tenor); unset keeps it. */
    public static final String PREF_TENOR_BASE = "tenorApiBase";

    private JsonHttpClient() {
    }

    static JSONObject get(String url) throws Exception {
        String baseOverride = PreferenceUtils.getString(PREF_TENOR_BASE, null);
        if (baseOverride != null && !baseOverride.isEmpty()) {
            url = url.replace("https://api.tenor.com", baseOverride);
        }
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("HTTP " + response.code());
        }
        return new JSONObject(response.body().string());
    }
}
