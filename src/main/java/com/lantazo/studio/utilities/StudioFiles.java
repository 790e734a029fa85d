/*
 * Gives the studio's song folder and refreshes its song list: AudioListTask downloads a JSON array
 * off the UI thread, turns each entry into a name, saves the names through OfflineMediaStore and
 * then reports success or failure to the listener on the UI thread.
 */
package com.lantazo.studio.utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringme.OfflineMediaStore;

import ext.media.studio.listener.FrameUpdateListener;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

/** Where the studio keeps its files, and fetching its song list. */
public class StudioFiles {

    /** The folder of downloaded songs ("studio_video/media"). */
    public static String getMP3DirPath() {
        File base = App.getContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        // getExternalFilesDir gives null when shared storage is unavailable, and then the folder
        // falls back to internal files.
        File dir = new File(base == null ? App.getContext().getFilesDir() : base, "studio_video/media");
        // Creates any missing parent folders; the path is returned whether or not this succeeds.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Fetches the list of songs (a JSON array of names, or of objects with "name") and keeps it in
     * the device store; the listener is told whether it worked.
     */
    public static class AudioListTask extends AsyncTask<Void, Void, Boolean> {
        private final String url;
        private final FrameUpdateListener listener;

        public AudioListTask(String url, FrameUpdateListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try (InputStream in = new URL(url).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at the end of the stream, which ends the loop; the whole body is
                // held in memory.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                java.util.ArrayList<String> names = new java.util.ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.get(i);
                    // For example, ["a", {"name":"b"}, 3] gives a, b and "3"; an object without
                    // "name" gives an empty string.
                    names.add(item instanceof org.json.JSONObject ? ((org.json.JSONObject) item).optString("name") : String.valueOf(item));
                }
                new OfflineMediaStore(App.getContext()).saveSongList(names);
                return true;
            } catch (Exception e) {
                ShareHelper.printStackTrace("StudioFiles", e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean okay) {
            if (listener != null) {
                listener.onUpdate(okay);
            }
        }
    }
}
