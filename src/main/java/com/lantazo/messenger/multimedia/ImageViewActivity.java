/*
 * Opens a chat image, GIF or video full screen in an ImageViewFragment dialog and finishes the
 * activity when that dialog's view is destroyed. startActivity passes the type and path as extras,
 * and onCreate reads them back.
 */
package com.lantazo.messenger.multimedia;

import androidx.fragment.app.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.lantazo.utils.localization.LocalizedActivity;

/**
 * Host of the full-screen viewer (ImageViewFragment) for a chat image, GIF or video: type and path
 * are handed to the dialog; the screen closes with it.
 */
public class ImageViewActivity extends LocalizedActivity {

    public static void startActivity(Activity activity, int type, String path) {
        // A null activity starts nothing and does not throw.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ImageViewActivity.class);
        intent.putExtra("type_action", type);
        intent.putExtra("imageUrl", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created only on first launch; on recreation the FragmentManager restores
        // the existing one.
        if (savedInstanceState == null) {
            ImageViewFragment fragment = new ImageViewFragment();
            // A missing type_action is read as 0.
            fragment.setBundleData(getIntent().getStringExtra("imageUrl"), getIntent().getIntExtra("type_action", 0));
            fragment.show(getSupportFragmentManager(), "image_view");
        }
        // Registered on every creation, so a restored dialog still ends the screen. View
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
