/*
 * Offers a GET and a form POST that both end in readBody. readBody picks the error or input stream
 * by status code, reads it to the end, decodes it as UTF-8, then closes the stream and
 * disconnects. sendHttpReq catches every exception and returns null, while the POST lets
 * exceptions reach the caller.
 */
package com.lantazo.ring.ui;

import com.lantazo.ring.ShareHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP calls: GET a URL, or POST form fields; both return the response body as text, or
 * null when the request failed.
 */
public class HttpRequestSender {

    private static final String TAG = "HttpRequestSender";
    /**
     * Applies to connecting and to each read separately, so a whole call can take longer.
     */
    private static final int TIMEOUT_MS = 12000;

    public static String sendHttpReq(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // GET is HttpURLConnection's default method, and getResponseCode inside readBody sends
            // the request.
            return readBody(connection);
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
            return null;
        }
    }

    public static String sendHTTPPostRequestToServer(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs are joined with '&'. {a:"x y", b:null} gives "a=x+y&b=", in the map's order.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            OutputStream out = connection.getOutputStream();
            try {
                out.write(form.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // readBody never runs after a failed write, so the connection is released here before
            // the exception goes on.
            connection.disconnect();
            throw e;
        }
        return readBody(connection);
    }

    private static String readBody(HttpURLConnection connection) throws Exception {
        int code = connection.getResponseCode();
        // For status 400 and above the error body is read instead of throwing, so a server's error
        // page comes back as ordinary text.
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
        } finally {
            in.close();
            connection.disconnect();
        }
        return body.toString("UTF-8");
    }
}
