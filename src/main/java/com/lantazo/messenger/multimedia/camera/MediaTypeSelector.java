package com.lantazo.messenger.multimedia.camera;

import android.widget.Button;

public class MediaTypeSelector {
    public void VideoSelected(Button arg0, Button arg1) {}
    public void PhotoSelected(Button arg0, Button arg1) {}
}
