/*
 * Stacks a post's pictures in a scrolling column, each loaded by FeedImageLoader with a default
 * drawable as its placeholder. The launch methods put the image list and the role in the intent
 * built by the inherited intent helper, starting at index 0. In onCreate the inherited images list
 * is read only after super.onCreate, and a tap opens FullImageActivity at that picture's index.
 */
package com.lantazo.newsfeed;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lantazo.model.UserRoleDto;

import java.util.ArrayList;

/** All the pictures of a post (or of the post it shares), one under the other; a tap opens one full screen. */
public class MultipleImagesDetailsFeedActivity extends FullImageActivity {

    public static void startActivityForImages(Activity activity, FeedItem2 feedItem, UserRoleDto role) {
        // The pictures come from the post's album details; a post without them passes null as the
        // list.
        ArrayList<FeedImage> images = feedItem.getAlbumDetail() == null ? null : feedItem.getAlbumDetail().getImageList();
        activity.startActivity(intent(activity, MultipleImagesDetailsFeedActivity.class, images, 0).putExtra(EXTRA_ROLE, role));
    }

    public static void startActivityForSharedFeeds(Activity activity, FeedItem2 feedItem, UserRoleDto role) {
        startActivityForImages(activity, feedItem.getSharedFeed() != null ? feedItem.getSharedFeed() : feedItem, role);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < images.size(); i++) {
            // A final copy of i lets each click lambda keep its own index, because a lambda can
            // only capture effectively final locals; the third picture, for example, opens at 2.
            final int position = i;
            ImageView image = new ImageView(this);
            // This keeps each picture's aspect ratio when the view is resized.
            image.setAdjustViewBounds(true);
            FeedImageLoader.loadImageToImageView("MultipleImagesDetailsFeedActivity", images.get(i).getImageUrl(), image, com.lantazo.vendor.R.drawable.default_image);
            // The role is read back from this screen's own Intent when the user taps, so the
            // full-screen view gets the role the caller passed in.
            image.setOnClickListener(v -> FullImageActivity.startActivity(this, images, position, (UserRoleDto) getIntent().getParcelableExtra(EXTRA_ROLE), 0));
            list.addView(image);
        }
        // The column is put in a ScrollView so that pictures past the screen's bottom can still be
        // reached.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
