package com.lantazo.newsfeed.likecomment.listener;

/** Told how a comment's media upload goes: progress, its state (done, failed), and asked to retry. */
public interface UploadListener {
    void onUploadProgress(Object item);

    void onUploadState(Object item);

    void onRetryToUpload(Object item);
}
