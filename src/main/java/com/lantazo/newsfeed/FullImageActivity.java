/*
 * Shows a list of FeedImage pictures full screen in a ViewPager, one ImageView per page, opened at
 * EXTRA_POSITION. The starters pack the list into a Serializable intent extra through intent().
 * onCreate reads it back, using an empty list when it is missing. Each page loads its picture's
 * imageUrl through FeedImageLoader.
 */
package com.lantazo.newsfeed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lantazo.model.UserRoleDto;

import java.util.ArrayList;

/** Shows pictures full screen, one a page, starting at the given one. */
public class FullImageActivity extends AppCompatActivity {

    public static final String EXTRA_IMAGES = "extImages";
    public static final String EXTRA_POSITION = "extPosition";
    public static final String EXTRA_ROLE = "extRoleDto";
    public static final String EXTRA_OWNER = "extOwnerUtId";

    protected ArrayList<FeedImage> images;

    public static void startActivity(Activity activity, ArrayList<FeedImage> images, int position, UserRoleDto role, long ownerUtId) {
        activity.startActivity(intent(activity, FullImageActivity.class, images, position).putExtra(EXTRA_ROLE, role).putExtra(EXTRA_OWNER, ownerUtId));
    }

    /** The pictures of a post. */
    public static void startActivityFromHomeFeed(Activity activity, FeedItem2 feedItem, int position, UserRoleDto role) {
        // A post without an album opens with no pages. A null image list becomes empty in
        // intent().
        ArrayList<FeedImage> images = feedItem.getAlbumDetail() == null ? new ArrayList<FeedImage>() : feedItem.getAlbumDetail().getImageList();
        startActivity(activity, images, position, role, feedItem.getWallOwner().getUserTableId());
    }

    /**
     * Package-visible and takes the target class, so other screens in this package can build the
     * same extras.
     */
    static Intent intent(Activity activity, Class<?> cls, ArrayList<FeedImage> images, int position) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(EXTRA_IMAGES, images == null ? new ArrayList<FeedImage>() : images);
        intent.putExtra(EXTRA_POSITION, position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = (ArrayList<FeedImage>) getIntent().getSerializableExtra(EXTRA_IMAGES);
        if (images == null) {
            images = new ArrayList<>();
        }
        ViewPager pager = new ViewPager(this);
        // The pager needs an id so the framework can save and restore its state.
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView, which is why instantiateItem returns
                // it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(FullImageActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(image);
                // An empty URL leaves just the default_image placeholder.
                FeedImageLoader.loadImageToImageView("FullImageActivity", images.get(position).getImageUrl(), image, com.lantazo.vendor.R.drawable.default_image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter; ViewPager clamps an out-of-range position to the pages that
        // exist.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        setContentView(pager);
    }
}
