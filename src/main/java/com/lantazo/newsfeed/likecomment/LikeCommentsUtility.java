/*
 * Animates a view's height open or closed and loads preview images into ImageViews through Glide.
 * The two animations set the duration from the height in density-independent pixels, 1 ms per dp.
 * loadPreviewImage shows the same placeholder while loading and on failure.
 */
package com.lantazo.newsfeed.likecomment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;

/**
 * View animation and preview image helpers shared by the like/comment screens.
 */
public class LikeCommentsUtility {

    private static String TAG = "LikeCommentsUtility";

    /**
     * Measures the view at its parent's exact width with unbounded height to find its natural
     * height, starts it at 1 px and grows it to that height. For example, 300 px on a density-2.0
     * screen gives a 150 ms animation.
     */
    public static void expandViewFromBottomToTop(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height becomes WRAP_CONTENT rather than the measured pixel
                // value, so the view can still resize later when its content changes.
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public static void collapseView(final View v) {
        // Starts from the last measured height. On the final frame the view is set to GONE instead
        // of being given height 0.
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public static void loadPreviewImage(final ImageView imageView, String imageUrl, final int placeholderDrawableId) {
        ShareHelper.debugLog(TAG, "url: " + imageUrl);
        ViewTarget drawableImageTarget = new ViewTarget<ImageView, GlideDrawable>(imageView) {

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                imageView.setImageDrawable(resource.getCurrent());
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                imageView.setImageResource(placeholderDrawableId);
            }

            @Override
            public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                imageView.setImageResource(placeholderDrawableId);
            }
        };
        // Spaces in the path are escaped as %20 before loading. Glide is bound to the application
        // context, so the request is not tied to any fragment's lifecycle, and SOURCE caches the
        // original data on disk.
        DrawableTypeRequest<String> imageRequest = Glide.with(App.getContext()).load(imageUrl.replaceAll(" ", "%20"));
        imageRequest.placeholder(placeholderDrawableId);
        imageRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        imageRequest.into(drawableImageTarget);
    }

}
