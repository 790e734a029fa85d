/*
 * Runs one media upload as an AsyncTask. onPreExecute marks the item uploading and tells the
 * listener. doInBackground uploads the local file and forwards each percent through
 * publishProgress. onPostExecute stores the server path and marks the item completed, or marks it
 * failed, and tells the listener again.
 */
package com.lantazo.newsfeed.likecomment.album;

import android.os.AsyncTask;

import com.lantazo.newsfeed.ImageUploaderService;
import com.lantazo.newsfeed.likecomment.listener.UploadListener;
import com.lantazo.newsfeed.likecomment.mediaitem.MediaItem;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;

/**
 * Uploads a comment's media file (its local path) to the image server; the item's progress and
 * state (uploading, completed with the server path, failed) go to the listener.
 */
public class CommentUploadTask extends AsyncTask<String, Integer, String> {

    private final MediaItem mediaItem;
    private final UploadListener listener;

    public CommentUploadTask(MediaItem mediaItem, UploadListener listener) {
        this.mediaItem = mediaItem;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        mediaItem.setUploadingState(MediaItem.STATE_UPLOADING);
        if (listener != null) {
            listener.onUploadState(mediaItem);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Any exception, like a null return from the upload, leaves the result null, which
            // onPostExecute treats as failure.
            return ImageUploaderService.uploadSingleImage(App.getContext(), mediaItem.getMediaLocalUrl(), percent -> publishProgress(percent));
        } catch (Exception e) {
            ShareHelper.printStackTrace("CommentUploadTask", e);
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Only the first value of each progress update is used, as the upload publishes one
        // percent at a time.
        mediaItem.setUploadPercent(values[0]);
        if (listener != null) {
            listener.onUploadProgress(mediaItem);
        }
    }

    @Override
    protected void onPostExecute(String serverPath) {
        // A null path means failure; in both cases the listener is told through onUploadState.
        if (serverPath != null) {
            mediaItem.setMediaServerUrl(serverPath);
            mediaItem.setUploadingState(MediaItem.STATE_COMPLETED);
        } else {
            mediaItem.setUploadingState(MediaItem.STATE_FAILED);
        }
        if (listener != null) {
            listener.onUploadState(mediaItem);
        }
    }
}
