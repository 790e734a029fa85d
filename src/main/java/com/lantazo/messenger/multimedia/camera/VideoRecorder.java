package com.lantazo.messenger.multimedia.camera;

import android.hardware.Camera;
import androidx.fragment.app.FragmentActivity;

import android.widget.ImageView;
import android.widget.TextView;

public class VideoRecorder {
    public void releaseMediarecorderAndCamera() {}
    public void updateRecording(ImageView arg0, TextView arg1) {}
    public void onDestroy() {}
    public VideoRecorder(FragmentActivity arg0, CameraFragment.Orientation arg1, Camera arg2, CameraPreview arg3, CameraFragment arg4) {
    }
}
