/*
 * Applies a finished media load on the UI thread. A non-empty list gets a three-column grid and a
 * new MediaAdapter, while an empty one shows a toast and closes the activity.
 */
package com.lantazo.messenger.chatsetting;

import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lantazo.vendor.R;

import java.util.Vector;

class MediaResultRunnable implements Runnable {
    final MediaLoaderThread loader;
    final Vector items;

    MediaResultRunnable(MediaLoaderThread loader, Vector items) {
        this.loader = loader;
        this.items = items;
    }

    @Override
    public void run() {
        if (items.size() > 0) {
            loader.activity.gridLayoutManager = new GridLayoutManager(loader.activity, 3);
            loader.activity.mediaRecycler.setLayoutManager(loader.activity.gridLayoutManager);
            // The adapter receives both the header-interleaved list and the raw database rows kept
            // in mediaItems.
            loader.activity.mediaAdapter = new MediaAdapter(loader.activity, loader.activity, items,
                    loader.activity.mediaItems,
                    loader.activity.gridLayoutManager,
                    loader.activity.currentSender);
            loader.activity.mediaRecycler.setAdapter(loader.activity.mediaAdapter);
            // In both branches, the dialog is dismissed only when this load was the one that
            // opened it.
            if (loader.showLoading) {
                loader.activity.dismissLoadingDialog();
            }
        } else {
            Toast.makeText(loader.activity,
                    loader.activity.getString(R.string.no_downloaded_media_msg),
                    Toast.LENGTH_SHORT).show();
            if (loader.showLoading) {
                loader.activity.dismissLoadingDialog();
            }
            loader.activity.finish();
        }
    }
}
