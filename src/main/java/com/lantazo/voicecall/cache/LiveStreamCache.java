/*
 * Both kinds of entry live in one private SharedPreferences file and are told apart by key prefix
 * plus the friend id or the stream id. Each write is applied asynchronously with apply(). Stream
 * answers are stored as JSON text and parsed again on every read.
 */
package com.lantazo.voicecall.cache;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small on-device cache: the friends whose calls are still unseen, and the last JSON answer kept
 * per live stream id.
 */
public class LiveStreamCache {
    private static final String UNSEEN_CALL_PREFIX = "unseen_call_";
    private static final String STREAM_PREFIX = "stream_";
    private final SharedPreferences preferences;

    public LiveStreamCache(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("live_stream_cache", Context.MODE_PRIVATE);
    }

    public void addUnseenCall(long friendId) {
        // Only the key's presence matters. The stored value is always true, and
        // deleteSingleUnseenCallList clears it by removing the key.
        preferences.edit().putBoolean(UNSEEN_CALL_PREFIX + friendId, true).apply();
    }

    public void deleteSingleUnseenCallList(long friendId) {
        preferences.edit().remove(UNSEEN_CALL_PREFIX + friendId).apply();
    }

    public void addJSONCacheData(String streamId, JSONObject data) {
        preferences.edit().putString(STREAM_PREFIX + streamId, data.toString()).apply();
    }

    /**
     * Returns null both when nothing is cached for the id and when the stored text no longer
     * parses as JSON, so callers cannot tell these two cases apart.
     */
    public JSONObject getCacheJson(String streamId) {
        String data = preferences.getString(STREAM_PREFIX + streamId, null);
        if (data == null) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return null;
        }
    }
}
