package com.lantazo.newsfeed;

public class ImageUploaderService {

    /** The upload running now, or null; one upload at a time. */
    public static ImageUploaderService currentInstance;

    /**
     * Uploads one image file to the image server and returns its path there, or null when the
     * upload fails. Progress goes to the listener in percent.
     */
    public static String uploadSingleImage(android.content.Context context, String filePath, com.lantazo.newsfeed.helper.UploadProgressListener listener) throws java.io.IOException {
        java.io.File file = new java.io.File(filePath);
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                com.lantazo.utils.ServerUrls.getImageServerUploadBaseUrl() + "ImageUploadHandler").openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        connection.setFixedLengthStreamingMode(file.length());
        long sent = 0;
        try (java.io.InputStream in = new java.io.FileInputStream(file); java.io.OutputStream out = connection.getOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                sent += n;
                if (listener != null && file.length() > 0) listener.onUploadProgress((int) (sent * 100 / file.length()));
            }
        }
        if (connection.getResponseCode() != 200) return null;
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        try (java.io.InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) body.write(buffer, 0, n);
        }
        try {
            org.json.JSONObject json = new org.json.JSONObject(body.toString("UTF-8"));
            return json.optBoolean("sucs") ? json.optString("iurl", null) : null;
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
