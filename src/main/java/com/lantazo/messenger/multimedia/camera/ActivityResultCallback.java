/*
 * Receives a captured file's path, duration, result code and total duration.
 */
package com.lantazo.messenger.multimedia.camera;

public interface ActivityResultCallback {
    void onActivityResultCallBack(String filePath, int duration, int resultCode, int totalDuration);
}
