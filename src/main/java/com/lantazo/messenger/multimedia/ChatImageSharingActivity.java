/*
 * Opens the chosen chat photo full screen in an ImageViewFragment dialog and finishes the activity
 * when that dialog's view goes away. Missing paths or an out-of-range position end the screen at
 * once.
 */
package com.lantazo.messenger.multimedia;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.lantazo.utils.localization.LocalizedActivity;

import java.util.ArrayList;

import app.core.chat.model.ChatMessage;

/**
 * The chat's photo viewer: shows the tapped photo of a chat ("position" in "ImagePathList", the
 * photo messages' texts, with their messages in "key_message_vector") full screen in
 * ImageViewFragment; the screen closes with it.
 */
public class ChatImageSharingActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> paths = getIntent().getStringArrayListExtra("ImagePathList");
        int position = getIntent().getIntExtra("position", 0);
        // Example: with 4 paths, only positions 0 to 3 go on; a missing list or position 4
        // finishes immediately.
        if (paths == null || position < 0 || position >= paths.size()) {
            finish();
            return;
        }
        // The dialog is shown only on first creation; after recreation the FragmentManager
        // restores it.
        if (savedInstanceState == null) {
            ArrayList<?> messages = (ArrayList<?>) getIntent().getSerializableExtra("key_message_vector");
            // The message at the same index supplies the type; without a matching message, type 7
            // is used.
            int type = messages != null && position < messages.size() ? ((ChatMessage) messages.get(position)).getMessageType() : 7;
            ImageViewFragment fragment = new ImageViewFragment();
            fragment.setBundleData(paths.get(position), type);
            fragment.show(getSupportFragmentManager(), "image_view");
        }
        // Registered on every creation, so a restored dialog still closes the screen. The view
        // destruction during a configuration change is excluded so that rotation does not finish
        // it.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewDestroyed(FragmentManager fm, androidx.fragment.app.Fragment f) {
                if (f instanceof ImageViewFragment && !isChangingConfigurations()) {
                    finish();
                }
            }
        }, false);
    }
}
