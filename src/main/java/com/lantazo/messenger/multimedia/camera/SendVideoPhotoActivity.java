/*
 * Hosts CameraFragment in a FrameLayout built in code and returns its capture to the caller.
 * onActivityResultCallBack wraps the path in a one-item MediaItem list, copies in the chat
 * timeout, marks it as a video when the result code is 222, and finishes the activity with OK.
 */
package com.lantazo.messenger.multimedia.camera;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lantazo.messenger.multimedia.MediaItem;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import java.util.ArrayList;

/**
 * The chat camera (request 1112): hosts CameraFragment and hands the captured photo (111) or video
 * (222) back to the chat as "imgPaths", one MediaItem with the chat's secret timeout
 * ("CHAT_TIMEOUT_VALUE").
 */
public class SendVideoPhotoActivity extends LocalizedActivity implements ActivityResultCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is built in code but given the gif_youtube_container ID, so the fragment
        // transaction can target it.
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.gif_youtube_container);
        setContentView(frame);
        // Only the first creation adds the camera; after recreation the FragmentManager restores
        // the existing fragment.
        if (savedInstanceState == null) {
            CameraFragment camera = new CameraFragment();
            // A missing CallingFrom is read as 1; the listener is this activity.
            camera.setBundleData(getIntent().getIntExtra("CallingFrom", 1), 0, this);
            getSupportFragmentManager().beginTransaction().add(R.id.gif_youtube_container, camera, "camera").commit();
        }
    }

    /** Called by the camera, possibly off the main thread. */
    @Override
    public void onActivityResultCallBack(final String filePath, final int duration, final int resultCode, int totalDuration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MediaItem item = new MediaItem();
                item.setImagePath(filePath);
                item.setCaption("");
                // A missing CHAT_TIMEOUT_VALUE gives a timeout of 0.
                item.setTimeout(getIntent().getIntExtra("CHAT_TIMEOUT_VALUE", 0));
                // Only result code 222 counts as video. Example: 111 with duration 5 gives a photo
                // with time span 0.
                item.setmIsVideoFile(resultCode == 222);
                item.setVideoTimeSpan(resultCode == 222 ? duration : 0);
                ArrayList<MediaItem> items = new ArrayList<>();
                items.add(item);
                Intent data = new Intent();
                data.putExtra("imgPaths", items);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
