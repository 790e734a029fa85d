/*
 * Sets a profile or cover picture in one of two ways. saveImageAndSendToServer reads the whole
 * file into memory and posts it with the crop rectangle as query parameters. It reports progress
 * per chunk and turns the JSON reply into a result. repostImage skips the network and wraps an
 * existing image URL. Both build the returned FeedImage with the same helper, using the crop's
 * width and height.
 */
package com.lantazo.ring.profile.ui.upload;

import com.lantazo.baseclasses.Profile;
import com.lantazo.newsfeed.FeedImage;
import com.lantazo.newsfeed.ImageUploadResult;
import com.lantazo.newsfeed.helper.UploadProgressListener;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.ServerUrls;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Profile and cover pictures: uploads the picked file (with its crop) to the image server, or
 * reuses an image already there. sourceIndex 2 is the profile picture, else the cover.
 */
public class ImageUploadService {

    private static final String TAG = "ImageUploadService";

    public static ImageUploadResult saveImageAndSendToServer(Profile profile, int sourceIndex, String path, int startX, int startY, int width,
                                                             int height, int mainWidth, int mainHeight, UploadProgressListener listener) {
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The whole file is held in memory before sending, since its length must be known for
            // fixed-length streaming.
            while ((n = in.read(buffer)) > 0) {
                file.write(buffer, 0, n);
            }
            in.close();
            // Example: user 9, profile picture (2), crop at 10,20 of 300x300 gives
            // upload?utId=9&imT=2&x=10&y=20&w=300&h=300 after the base URL.
            String url = ServerUrls.getImageServerUploadBaseUrl() + "upload?utId=" + profile.getUserTableId() + "&imT=" + sourceIndex
                    + "&x=" + startX + "&y=" + startY + "&w=" + width + "&h=" + height;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            byte[] bytes = file.toByteArray();
            // With a known length the body streams without chunked encoding and without being
            // buffered by the connection.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            for (int sent = 0; sent < bytes.length; sent += 8192) {
                int len = Math.min(8192, bytes.length - sent);
                out.write(bytes, sent, len);
                if (listener != null) {
                    // Example for 20000 bytes: progress 40, 81, then 100. The long product avoids
                    // int overflow on large files. An empty file reports no progress, since the
                    // loop never runs.
                    listener.onUploadProgress((int) ((sent + len) * 100L / Math.max(1, bytes.length)));
                }
            }
            out.close();
            // An HTTP error status makes getInputStream throw, which ends in the generic failure
            // below.
            InputStream response = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while ((n = response.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            response.close();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // A missing or false sucs gives code 0 with the server's mg, or null when mg is
            // absent.
            if (!json.optBoolean("sucs", false)) {
                return new ImageUploadResult(0, null, json.optString("mg", null));
            }
            // The image records the crop's width and height, not the original picture's.
            return new ImageUploadResult(1, image(json.optString("iurl"), sourceIndex, width, height), null);
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
            // Any exception, including file, network or JSON errors, gives code 0 with no image
            // and no message.
            return new ImageUploadResult(0, null, null);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** An image already on the server, used again: nothing to upload. */
    public static ImageUploadResult repostImage(Profile profile, int sourceIndex, String path, int startX, int startY, int width,
                                                int height, int mainWidth, int mainHeight) {
        // Nothing is sent: an empty path fails, and any other path becomes the image URL as it is.
        if (path == null || path.length() == 0) {
            return new ImageUploadResult(0, null, null);
        }
        return new ImageUploadResult(1, image(path, sourceIndex, width, height), null);
    }

    private static FeedImage image(String url, int type, int width, int height) {
        FeedImage image = new FeedImage();
        image.setIurl(url);
        image.setImageType(type);
        image.setImageWidth(width);
        image.setImageHeight(height);
        return image;
    }
}
