/*
 * Does a blocking GET on the request's URL and wraps the body, read as UTF-8 and parsed as one
 * JSON object, with the request's type. A bad URL, a timeout, an HTTP error status or a non-JSON
 * body is logged and gives null, which both fetch tasks treat as failure.
 */
package e.d.p.a;

import com.lantazo.ring.ShareHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import e.d.p.f.StickerRequest;
import e.d.p.f.StickerResponse;

/** GETs a sticker market url; the JSON reply, or null when it could not be had. */
class StickerHttp {
    static StickerResponse fetch(StickerRequest request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                return new StickerResponse(request.getType(), new JSONObject(body.toString("UTF-8")));
            }
        } catch (Exception e) {
            ShareHelper.errorLog("StickerHttp", request.getUrl() + ": " + e);
            return null;
        } finally {
            // connection stays null when the URL or openConnection failed, so disconnect is
            // skipped then.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
