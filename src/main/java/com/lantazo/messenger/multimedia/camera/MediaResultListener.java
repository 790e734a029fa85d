/*
 * Receives a recorded video file and its length, to start its preview.
 */
package com.lantazo.messenger.multimedia.camera;

import java.io.File;

public interface MediaResultListener {
    void onVideoPreviewStart(java.io.File videoFile, long videoDuration);
}
