package com.lantazo.voicecall.video;

/** A view that shows call video frames: the camera preview or the friend's video. */
public interface CallStateManager {
    void resetViewSizeAccordingToCameraPreviewSize();

    void writeImageData(byte[] imageBuffer, int imageLength, int imageHeight, int imageWidth, int imageStride);
}
