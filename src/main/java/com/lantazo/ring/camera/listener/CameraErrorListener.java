package com.lantazo.ring.camera.listener;

/**
 * Told when the camera cannot be opened or fails while previewing.
 */
public interface CameraErrorListener {
    void onCameraError();
}
