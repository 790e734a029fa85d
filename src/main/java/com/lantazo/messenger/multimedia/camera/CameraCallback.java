/*
 * Reports captured camera data as bytes, or a failure to open the camera.
 */
package com.lantazo.messenger.multimedia.camera;

public interface CameraCallback {
    void onCapturedChange(byte[] arg0);
    void onErrorCameraOpen();
}
