package com.lantazo.studio.utilities;

import android.os.AsyncTask;

import com.lantazo.ring.ui.HttpRequestSender;
import com.lantazo.utils.PreferenceUtils;

import ext.media.studio.listener.FrameUpdateListener;

import org.json.JSONObject;

/**
 * Fetches the studio's audio and frame lists in the background; a list that came keeps its text
 * and the time it was fetched in the settings, so the next fetch asks only for changes. The
 * listener, if any, is told whether the fetch worked.
 */
public class StudioDataTasks {

    static abstract class ListTask extends AsyncTask<Void, Void, Boolean> {
        private final String url;
        protected final FrameUpdateListener listener;
        private final String dataKey;
        private final String timeKey;

        ListTask(String url, FrameUpdateListener listener, String dataKey, String timeKey) {
            this.url = url;
            this.listener = listener;
            this.dataKey = dataKey;
            this.timeKey = timeKey;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            String response = HttpRequestSender.sendHttpReq(url);
            if (response == null) {
                return false;
            }
            try {
                new JSONObject(response);
            } catch (Exception e) {
                return false;
            }
            PreferenceUtils.putString(dataKey, response);
            PreferenceUtils.putLong(timeKey, System.currentTimeMillis());
            return true;
        }

        @Override
        protected void onPostExecute(Boolean okay) {
            if (listener != null) {
                listener.onUpdate(okay);
            }
        }
    }

    public static class AudioListTask extends ListTask {
        public AudioListTask(String url, FrameUpdateListener listener) {
            super(url, listener, "audio_data", "audio_data_fetch_update_time");
        }
    }

    public static class FrameListTask extends ListTask {
        public FrameListTask(String url, FrameUpdateListener listener) {
            super(url, listener, "frame_data", "frame_data_fetch_update_time");
        }
    }
}
