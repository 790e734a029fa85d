/*
 * Previews a picked FeedImage from the EXTRA_IMAGE extra by loading its prefix-free URL as a URI
 * into the preview, and skips the preview when either is null. Use copies the image type extra
 * into EXTRA_SOURCE_INDEX on the launching Intent and hands that whole Intent to
 * MediaUploadManager.getManager(this, 3, 0).uploadTask. The screen then closes.
 */
package com.lantazo.ring.multitouch.photosortr;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.lantazo.newsfeed.FeedImage;
import com.lantazo.ring.settings.MediaUploadManager;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * Shows the picked picture before it becomes the profile or cover picture; Use uploads it whole
 * (MediaUploadManager, upload type 3).
 */
public class PhotoSortrActivity extends LocalizedActivity {

    public static final String EXTRA_IMAGE = "extra_image";
    public static final String EXTRA_IMAGE_TYPE = "extra_image_type";
    public static final String EXTRA_SOURCE_INDEX = "extra_source_index";
    public static final String EXTRA_FROM_ALBUM = "extra_from_album";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_sortr);
        FeedImage image = (FeedImage) getIntent().getSerializableExtra(EXTRA_IMAGE);
        ImageView preview = findViewById(R.id.photo_sortr_preview);
        if (image != null && image.getImageUrlWithoutPrefix() != null) {
            preview.setImageURI(Uri.parse(image.getImageUrlWithoutPrefix()));
        }
        Button use = findViewById(R.id.photo_sortr_use);
        use.setOnClickListener(v -> {
            // Written into the same Intent before uploadTask receives it; with no EXTRA_IMAGE_TYPE
            // extra, the index becomes 2.
            getIntent().putExtra(EXTRA_SOURCE_INDEX, getIntent().getIntExtra(EXTRA_IMAGE_TYPE, 2));
            MediaUploadManager.getManager(this, 3, 0).uploadTask(getIntent());
            // The screen closes as soon as uploadTask returns.
            finish();
        });
    }
}
