/*
 * Downloads a sticker set on its own thread in a fixed order: fetch the set's image list, write
 * every image into the set's folder, then record the images, the download flag and the status, and
 * send the done event. An exception at any step, such as a bad reply, a timeout or a failed write,
 * skips the remaining steps and takes the failure path. get is a blocking GET that reads the whole
 * body into memory.
 */
package e.app.sticker.model;

import app.core.sticker.data.Sticker;
import app.core.sticker.data.StickerImage;
import app.core.sticker.db.StickerImageDatabase;
import app.core.user.session.UserSession;
import app.messaging.DataPacketQueueProcessor;
import core.app.market.prefs.PrefsReset;

import android.content.Context;

import com.lantazo.ring.ShareHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads a sticker set's images into its folder, off the main thread. The market answers only
 * for free or bought sets. Done: status COMPLETE and local event 5020; failed: NOT_DOWNLOAD and
 * 5033 (both with the category id).
 */
public class StickerDownloader {
    private final Context context;

    public StickerDownloader(Context context) {
        this.context = context;
    }

    /**
     * Returns at once with the started thread; results arrive only through the stored status and
     * the events.
     */
    public Object startDownloading(final Sticker sticker) {
        Thread thread = new Thread(() -> download(sticker), "StickerDownloader");
        thread.start();
        return thread;
    }

    private void download(Sticker sticker) {
        int categoryId = sticker.getsCtId();
        try {
            long me = UserSession.getInstance(context).getUserTableId();
            // For category 12 and user 5 the request is the download URL followed by 12&utId=5;
            // the reply is decoded as UTF-8 and must be one JSON object.
            JSONObject reply = new JSONObject(new String(get(PrefsReset.getStickerDownloadURL() + categoryId + "&utId=" + me), "UTF-8"));
            // A false or missing sucs goes to the catch, with the reply's mg text as the logged
            // message.
            if (!reply.optBoolean("sucs")) {
                throw new IllegalStateException(reply.optString("mg"));
            }
            File folder = PrefsReset.getStickerFolder(sticker.getsClId(), categoryId);
            // If the folder can't be made, the first FileOutputStream throws and the set takes the
            // failure path.
            folder.mkdirs();
            ArrayList<StickerImage> images = new ArrayList<>();
            JSONArray list = reply.getJSONArray("imagesList");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                StickerImage image = new StickerImage();
                image.setImId(item.getInt("imId"));
                image.setsCtId(categoryId);
                image.setsClId(sticker.getsClId());
                image.setimUrl(item.getString("imUrl"));
                File file = new File(folder, image.getimUrl());
                // Each image comes from the sticker base URL plus the collection id, the category
                // id and its imUrl, and is saved under that same imUrl name in the folder.
                byte[] bytes = get(PrefsReset.getRingMarketStickersURL(context) + sticker.getsClId() + "/" + categoryId + "/" + image.getimUrl());
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
                image.setDestinationFile(file);
                images.add(image);
            }
            StickerImageDatabase database = StickerImageDatabase.getStickerImageDatabase();
            database.insertStickerImages(categoryId, images);
            database.updateDownloadStatus(categoryId, true, "StickerDownloader");
            sticker.setDownloaded(true);
            database.insertOrUpdateRingIdStickerList(sticker);
            PrefsReset.setDownloadedStatus(categoryId, DownloadStatus.COMPLETE.toString());
            // Sent last, so listeners reacting to 5020 find the database and the status already
            // updated.
            DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(5020, categoryId);
        } catch (Exception e) {
            ShareHelper.errorLog("StickerDownloader", "set " + categoryId + " not downloaded: " + e.getMessage());
            PrefsReset.setDownloadedStatus(categoryId, DownloadStatus.NOT_DOWNLOAD.toString());
            DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(5033, categoryId);
        }
    }

    /** The body of a GET on url (10 s timeouts). */
    public static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // getInputStream throws on an HTTP error status, so such replies reach the caller as
        // exceptions; finally disconnects either way.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            return body.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
