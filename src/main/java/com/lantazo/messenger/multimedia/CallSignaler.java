/*
 * Static helpers that query the device MediaStore and turn its rows into album, photo and
 * gallery-item lists, plus formatters for durations and byte sizes. The list builders walk a
 * cursor the caller has already queried and close it when done. The count and path helpers run
 * their own queries by album display name through the app context's ContentResolver. Duration
 * helpers read each file through a MediaMetadataRetriever that their caller creates and releases.
 */
package com.lantazo.messenger.multimedia;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class CallSignaler {


    /**
     * Matches paths ignoring case and skips items with a null path; any exception while iterating
     * is logged and counts as no match. It is called once per cursor row by getAllGalleryItem, so
     * each row costs a scan of the whole list.
     */
    private static boolean containsPath(ArrayList<GalleryItem> galleryItems, String path) {
        try {
            for (GalleryItem galleryItem : galleryItems) {
                if (galleryItem.getPath() != null && galleryItem.getPath().equalsIgnoreCase(path))
                    return true;
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace("GalleryUtility", e);
        }
        return false;
    }
    /**
     * Returns the file's last-modified time in epoch milliseconds, or 0 when java.io.File cannot
     * read it, for example because the file does not exist.
     */
    private static long getFileModifiedTime(String filePath){
        File file = new File(filePath);
        return  file.lastModified();
    }
    /**
     * Matches on bucket display name, so folders in different places that share a name are counted
     * together. Returns 0 on failure or no match; finally closes the cursor even after the early
     * return.
     */
    private static int getImageCountByAlbum(String albumName) {
        Cursor cursor = null;
        int listSize = 0;
        try {
            String mSelectionClause = android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
            String orderBy = "datetaken DESC";
            cursor = App.getContext().getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    mSelectionClause, new String[]{String.valueOf(albumName)}, orderBy);

            if (cursor.getCount() > 0) {
                listSize = cursor.getCount();
                return listSize;
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return listSize;
    }

    /**
     * Video version of getImageCountByAlbum, with the same display-name matching and the same 0 on
     * failure.
     */
    public static int getVideoCountByAlbum(String albumName) {
        Cursor cursor = null;
        int listSize = 0;
        try {
            String mSelectionClause = android.provider.MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            String orderBy = "datetaken DESC";
            cursor = App.getContext().getContentResolver().query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    mSelectionClause, new String[]{String.valueOf(albumName)}, orderBy);

            if (cursor.getCount() > 0) {
                listSize = cursor.getCount();
                return listSize;
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return listSize;
    }

    /**
     * Makes one PhotoAlbum per row with a non-empty bucket name and merges nothing, so the result
     * has one entry per row of the caller's query. Returns null only for a null cursor. An
     * exception during the walk ends it and returns the albums built so far.
     */
    public static ArrayList<PhotoAlbum> getAllPhotoAlbumList(Cursor cursor) {
        ArrayList<PhotoAlbum> albumList = new ArrayList<>();
        if (cursor == null) {
            if (cursor != null)
                cursor.close();
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                int bucketColumnIndex = cursor.getColumnIndex(android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int bucketDateIndex = cursor.getColumnIndex(android.provider.MediaStore.Images.Media.DATE_TAKEN);

                int imagePathColumnIndex = cursor.getColumnIndex(android.provider.MediaStore.Images.Media.DATA);
                int bucketId = cursor.getColumnIndex(android.provider.MediaStore.Images.Media.BUCKET_ID);
                do {
                    String albumName = cursor.getString(bucketColumnIndex);
                    String dateTaken = cursor.getString(bucketDateIndex);
                    String imagePath = cursor.getString(imagePathColumnIndex);
                    long bucket_id = cursor.getInt(bucketId);

                    if (albumName != null && albumName.length() > 0) {
                        PhotoAlbum album = new PhotoAlbum();
                        album.setBucketId(bucket_id);
                        album.setBucketName(albumName);
                        album.setDateTaken(dateTaken);
                        album.setData(imagePath);
                        // Runs one extra ContentResolver query per row, so the cost grows with the
                        // number of rows in the cursor.
                        album.setTotalCount(getImageCountByAlbum(albumName));
                        // The comparison ignores case, so both "Camera" and "camera" set the
                        // camera-roll flag.
                        if (albumName.equalsIgnoreCase("Camera"))
                            album.setCameraRoll(true);
                        if (albumName.equalsIgnoreCase("/ringID_images")) {
                            album.setRingCamera(true);
                        }

                        albumList.add(album);
                    }

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {


        } finally {

            if (cursor != null)

                cursor.close();
        }
        return albumList;
    }
    /**
     * Same walk as getAllPhotoAlbumList over the video columns, building PhotoAlbum2 entries whose
     * totals come from getVideoCountByAlbum.
     */
    public static ArrayList<PhotoAlbum2> getAllVideoAlbumList(Cursor cursor) {
        ArrayList<PhotoAlbum2> albumList = new ArrayList<>();
        if (cursor == null) {
            if (cursor != null)
                cursor.close();
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                int bucketColumnIndex = cursor.getColumnIndex(android.provider.MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int bucketDateIndex = cursor.getColumnIndex(android.provider.MediaStore.Video.Media.DATE_TAKEN);

                int imagePathColumnIndex = cursor.getColumnIndex(android.provider.MediaStore.Video.Media.DATA);
                int bucketId = cursor.getColumnIndex(android.provider.MediaStore.Video.Media.BUCKET_ID);
                do {
                    String albumName = cursor.getString(bucketColumnIndex);
                    String dateTaken = cursor.getString(bucketDateIndex);
                    String imagePath = cursor.getString(imagePathColumnIndex);
                    long bucket_id = cursor.getInt(bucketId);

                    if (albumName != null && albumName.length() > 0) {
                        PhotoAlbum2 album = new PhotoAlbum2();
                        album.setBucketId(bucket_id);
                        album.setBucketName(albumName);
                        album.setDateTaken(dateTaken);
                        album.setData(imagePath);
                        album.setTotalCount(getVideoCountByAlbum(albumName));
                        if (albumName.equalsIgnoreCase("Camera"))
                            album.setCameraRoll(true);
                        if (albumName.equalsIgnoreCase("/ringID_images")) {
                            album.setRingCamera(true);
                        }

                        albumList.add(album);
                    }

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {


        } finally {

            if (cursor != null)

                cursor.close();
        }
        return albumList;
    }

    /**
     * Collects, newest taken first, the string at column index 1 of each matching image row. The
     * projection is null, so which field that is depends on the provider's column order. Returns
     * an empty list on no match or on error.
     */
    public static ArrayList<String> getAllPhotoListByDirectory(String albumName) {
        Cursor cursor = null;
        ArrayList<String> list = new ArrayList<>();
        try {


            String mSelectionClause = android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
            String orderBy = "datetaken DESC";
            cursor = App.getContext().getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    mSelectionClause, new String[]{String.valueOf(albumName)}, orderBy);

            if (cursor.getCount() > 0) {


                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        do {
                            list.add(cursor.getString(1));
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return list;
    }
    /**
     * Relies on the caller's projection putting the path at column 0, an integer id at column 1
     * and the byte size at column 6. The stored date is the file's modified time in milliseconds.
     * Each row opens and releases its own retriever to get the duration.
     */
    public static ArrayList<PhotoItem> getImageListFromDirectory(Cursor cursor) {

        ArrayList<PhotoItem> photoItems = new ArrayList<>();
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {

                        String filedir = cursor.getString(0);
                        long size = cursor.getLong(6);
                        long mediaDateTaken = getFileModifiedTime(filedir);
                        PhotoItem item = new PhotoItem();




                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();


                        item.setId(cursor.getInt(1));
                        item.setMediaTakenDateMillis(mediaDateTaken);
                        item.setDuration(getDurationMark(filedir, mmr));
                        mmr.release();
                        item.setOriginalSize(size);
                        item.setSize(convertSizeWithUnit(size));
                        item.setPath(filedir);
                        photoItems.add(item);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return photoItems;
    }

    /**
     * Appends to the caller's list and skips any row whose DATA path is already in it, so a second
     * pass over an overlapping cursor adds no duplicates. The cursor needs DATA, MEDIA_TYPE and
     * DATE_ADDED columns, plus SIZE for video rows. No exception is caught here.
     */
    public static void getAllGalleryItem(Cursor cursor, ArrayList<GalleryItem> mediaItems) {
        if (null != cursor && cursor.moveToFirst()) {
            do {
                GalleryItem item = new GalleryItem();
                String filedir = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                if (containsPath(mediaItems, filedir)) {
                    ShareHelper.debugLog("PhotoViewFragment", "isContent>>>true");
                } else {
                    int mediaType = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
                    // MediaStore gives DATE_ADDED in epoch seconds, unlike the milliseconds stored
                    // by getImageListFromDirectory.
                    long mediaDateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    // Each item starts as type 1 and becomes 3 only for video rows; only those
                    // rows get a duration and an original size.
                    item.setMediaType(1);
                    if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        item.setMediaType(3);
                        item.setDuration(getDurationMark(filedir, mmr));
                        try {
                            mmr.release();
                        } catch (Exception e) {
                            ShareHelper.printStackTrace("GalleryUtility", e);
                        }
                        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                        item.setOriginalSize(size);
                    }
                    item.setPath(filedir);
                    item.setDateTaken(mediaDateTaken);
                    mediaItems.add(item);
                }

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }



    /**
     * Formats the duration as [h:]mm:ss, cut down to whole seconds. For 3725000 ms: 3725 s is 1 h,
     * 2 min and 5 s, giving "1:02:05". For 65000 ms it gives "01:05". Returns "?:??" if the source
     * cannot be opened and "00:00" if no duration is reported.
     */
    public static String getDurationMark(String path, MediaMetadataRetriever mmr) {


        try {
            mmr.setDataSource(path);
        } catch (Exception e) {
            return "?:??";
        }
        String duration = "0";
        try {
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (OutOfMemoryError err) {

        } catch (Exception e) {

        }
        if (duration == null || duration.isEmpty()) {
            duration = "0";
        }
        int timeInmillisec = Integer.parseInt(duration);
        long duration1 = timeInmillisec / 1000;
        long hours = duration1 / 3600;
        long minutes = (duration1 - hours * 3600) / 60;
        long seconds = duration1 - (hours * 3600 + minutes * 60);

        StringBuilder durationStr = new StringBuilder();

        if (hours > 0) {
            durationStr.append(hours).append(":");
        }

        if (minutes < 10) {
            durationStr.append("0").append(minutes);
        } else {
            durationStr.append(minutes);
        }

        durationStr.append(":");

        if (seconds < 10) {
            durationStr.append("0").append(seconds);
        } else {
            durationStr.append(seconds);
        }

        return durationStr.toString();

    }





    /**
     * Gives whole seconds, cut down: 1999 ms gives 1. Returns 0 if the source cannot be opened or
     * reports no duration.
     */
    public static int getDurationSecond(String path, MediaMetadataRetriever mmr) {


        try {
            mmr.setDataSource(path);
        } catch (Exception e) {
           return 0;
        }
        String duration = "0";
        try {
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {

        }
        if (duration == null || duration.isEmpty()) {
            duration = "0";
        }
        int timeInmillisec = Integer.parseInt(duration);

        return timeInmillisec / 1000;

    }
    public static String convertSizeWithUnit(long bytes) {

        return humanReadableByteCount(bytes, false);
    }

    /**
     * Takes exp as the largest power of the unit not above bytes, found by logarithm, and prints
     * one decimal. With si false, 1536 gives exp 1, prefix K and 1536/1024 = 1.5, so "1.5 KB".
     * Values below the unit, such as 500, print as "500 B". String.format uses the default
     * locale's decimal separator.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + "";
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Judges by extension alone through the platform MIME map and never reads the file. "My
     * Clip.MP4" loses its space, yields "mp4", maps to video/mp4 and returns true. A name with no
     * dot is looked up whole.
     */
    public static boolean isVideo(String path) {
        File file = new File(path);
        String rawVal = file.getName();
        String spVal = rawVal.replace(" ", "");
        int i = spVal.lastIndexOf('.');
        String extension = i != -1 ? spVal.substring(i + 1) : spVal;
        extension = extension.toLowerCase(Locale.getDefault());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return (mimeType != null && mimeType.contains("video/"));
    }

    public static boolean isEmpty(long len) {
        return (len == 0);
    }

    /**
     * Compares in MiB and is true only above 100: 104857600 bytes is exactly 100 and returns
     * false, and one byte more returns true.
     */
    public static boolean isExceedLimit(long len) {
        double actualSize = (double) len / (1024 * 1024);

        return (actualSize > 100);

    }

}
