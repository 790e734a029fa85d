/*
 * Runs fetchMediaItems for the activity's friendId on a worker thread, then posts the result to
 * the UI thread through a MediaResultRunnable, which reads showLoading from this thread.
 */
package com.lantazo.messenger.chatsetting;

import java.util.Vector;

class MediaLoaderThread extends Thread {
    final MediaHistoryActivity activity;
    final boolean showLoading;

    MediaLoaderThread(MediaHistoryActivity activity, boolean showLoading) {
        this.activity = activity;
        this.showLoading = showLoading;
    }

    @Override
    public void run() {
        Vector<MediaItem> items = activity.fetchMediaItems(activity.friendId);
        activity.runOnUiThread(new MediaResultRunnable(this, items));
    }
}
