package com.lantazo.messenger.tenor;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.io.IOException;

/** GET of a JSON API (Tenor): the body as a JSONObject. */
final class JsonHttpClient {
    private static final OkHttpClient client = new OkHttpClient();
    /** Base that replaces "https://api.tenor.com" (set to a local stand-in in tests); null keeps it. */
    static String baseOverride;

    private JsonHttpClient() {
    }

    static JSONObject get(String url) throws Exception {
        if (baseOverride != null) {
            url = url.replace("https://api.tenor.com", baseOverride);
        }
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        return new JSONObject(response.body().string());
    }
}
