package com.lantazo.ring;

public class GalleryUtils {

    /**
     * Prepares a picked image for upload: decodes it (content uri or file path), turns it upright
     * by its EXIF orientation and saves it as a JPEG in the cache named prefix + time. The result's
     * url is that file (null when the image can't be read) with its size.
     */
    public static com.lantazo.newsfeed.GalleryImageDto getRotatedImagePathForUpload1(String source, String prefix) {
        com.lantazo.newsfeed.GalleryImageDto dto = new com.lantazo.newsfeed.GalleryImageDto(null);
        try {
            android.content.Context context = App.getContext();
            android.net.Uri uri = android.net.Uri.parse(source);
            boolean isContent = "content".equals(uri.getScheme()) || "file".equals(uri.getScheme());
            java.io.InputStream in = isContent ? context.getContentResolver().openInputStream(uri) : new java.io.FileInputStream(source);
            android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                return dto;
            }
            int degrees = 0;
            try {
                java.io.InputStream exifIn = isContent ? context.getContentResolver().openInputStream(uri) : new java.io.FileInputStream(source);
                int orientation = new android.media.ExifInterface(exifIn).getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
                exifIn.close();
                degrees = orientation == android.media.ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : orientation == android.media.ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : orientation == android.media.ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            } catch (Exception ignored) {
            }
            if (degrees != 0) {
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                matrix.postRotate(degrees);
                bitmap = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            java.io.File file = new java.io.File(context.getCacheDir(), prefix + System.currentTimeMillis() + ".jpg");
            java.io.FileOutputStream out = new java.io.FileOutputStream(file);
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            dto.setUrl(file.getAbsolutePath());
            dto.setImageWidth(bitmap.getWidth());
            dto.setImageHeight(bitmap.getHeight());
        } catch (Exception e) {
            ShareHelper.printStackTrace("GalleryUtils", e);
        }
        return dto;
    }

    /** Tells the phone's gallery about a saved picture so it shows there. */
    public static void addPictureToGallery(android.app.Activity activity, String path) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(android.net.Uri.fromFile(new java.io.File(path)));
        activity.sendBroadcast(intent);
    }
}
