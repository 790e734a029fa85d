package com.lantazo.messenger.multimedia.camera;

public interface ActivityResultCallback {
    void onActivityResultCallBack(String arg0, int arg1, int arg2, int arg3);
}
