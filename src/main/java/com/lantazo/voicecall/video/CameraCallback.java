package com.lantazo.voicecall.video;

/** Told by the camera when it cannot be used. */
public interface CameraCallback {
    void onCameraError();
}
