package com.lantazo.newsfeed.download;

/**
 * A screen that downloads banners and media asks its host for work by number (6: the home banner
 * settings).
 */
public interface DownloadEventListener {
    void onRequest(int request);
}
