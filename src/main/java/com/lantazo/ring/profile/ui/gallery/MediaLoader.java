/*
 * Scans the device's images on a background thread, newest first, and turns each row into a Photo.
 * Each Photo goes into an album keyed by bucket id in a map the caller owns. Each photo is posted
 * to the UI thread as it is read, followed by one completion or error call. A single content URI
 * can also be resolved synchronously through the same readRow step, which builds the photo and
 * creates or reuses its album.
 */
package com.lantazo.ring.profile.ui.gallery;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lantazo.newsfeed.Album;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Reads the phone's images from the media store, newest first, grouped into albums by bucket.
 */
public class MediaLoader {

    /**
     * getPhoneAlbums calls all three methods through runOnUiThread, never on the loader thread.
     */
    public interface PhotoLoadCallback {
        void onComplete(Vector<Album> albums);

        void onError(int statusCode);

        /** Once per photo: obj[0] the Photo, obj[1] (when present) an album seen for the first time. */
        void updateUI(Object... obj);
    }

    /**
     * readRow reads columns by position, so this order must stay id, bucket id, bucket name.
     */
    private static final String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    /**
     * Loads all images in the background and reports each on the UI thread. Albums already in
     * albumsById are reused; new ones are added to it.
     */
    public static void getPhoneAlbums(final Activity activity, final LinkedHashMap<Long, Album> albumsById, final PhotoLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Vector<Album> found = new Vector<>();
                Cursor cursor = null;
                try {
                    // With no selection every external image is returned; sorting by DATE_ADDED
                    // descending puts the newest first.
                    cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                            null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                    while (cursor != null && cursor.moveToNext()) {
                        final Object[] row = readRow(cursor, albumsById);
                        // found collects only albums created during this scan; albums already in
                        // albumsById are not passed to onComplete.
                        if (row.length > 1) {
                            found.add((Album) row[1]);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.updateUI(row);
                            }
                        });
                    }
                    // This is posted after every updateUI, so it runs after them in the UI
                    // thread's queue.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(found);
                        }
                    });
                } catch (final Exception e) {
                    // Any failure reports code 1 instead of calling onComplete; photo updates
                    // already posted still arrive.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(1);
                        }
                    });
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).start();
    }

    /** The photo at one content URI (a just-taken picture), its album added to albumsById if new. */
    public static Photo getSingleImageMetaData(Activity activity, Uri uri, LinkedHashMap<Long, Album> albumsById) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, PROJECTION, null, null, null);
            // Besides building the Photo, readRow adds it to its bucket's album and creates that
            // album in the map when it is new.
            if (cursor != null && cursor.moveToFirst()) {
                return (Photo) readRow(cursor, albumsById)[0];
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // When the query fails or finds no row, a bare Photo with just this URI is returned and no
        // album is touched.
        Photo photo = new Photo();
        photo.setPhotoUri(uri.toString());
        return photo;
    }

    private static Object[] readRow(Cursor cursor, LinkedHashMap<Long, Album> albumsById) {
        long id = cursor.getLong(0);
        long bucketId = cursor.getLong(1);
        String bucketName = cursor.getString(2);
        Photo photo = new Photo();
        // Example: id 57 gives the external images content URI with /57 appended.
        photo.setPhotoUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString());
        // The map is locked because the loader thread and callers of getSingleImageMetaData may
        // use it at the same time; other code that reads it during a scan should hold the same
        // lock.
        synchronized (albumsById) {
            Album album = albumsById.get(bucketId);
            boolean isNew = album == null;
            if (isNew) {
                album = new Album(bucketId, bucketName == null ? "" : bucketName);
                albumsById.put(bucketId, album);
            }
            album.addPhotoToAlbum(photo);
            return isNew ? new Object[]{photo, album} : new Object[]{photo};
        }
    }
}
