package com.lantazo.messenger.multimedia.camera;

import android.graphics.Color;
import android.widget.Button;

/** The camera's photo/video switch: marks the chosen mode's button and dims the other. */
public class MediaTypeSelector {
    public void VideoSelected(Button videoButton, Button photoButton) {
        select(videoButton, photoButton);
    }

    public void PhotoSelected(Button photoButton, Button videoButton) {
        select(photoButton, videoButton);
    }

    private static void select(Button chosen, Button other) {
        chosen.setSelected(true);
        chosen.setTextColor(Color.WHITE);
        other.setSelected(false);
        other.setTextColor(Color.GRAY);
    }
}
