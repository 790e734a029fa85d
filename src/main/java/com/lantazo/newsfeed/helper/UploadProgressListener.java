package com.lantazo.newsfeed.helper;

/** Told how far an upload has got (percent, or bytes where the caller says so). */
public interface UploadProgressListener {
    void onUploadProgress(int progress);
}
