/*
 * Frame that inflates a fixed layout into itself and forwards image calls to the one image view
 * inside that layout.
 */
package com.lantazo.live.ui.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lantazo.vendor.R;

public class LiveBlurImageView extends FrameLayout {

    private ImageView profileImageView;

    public LiveBlurImageView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Both constructors call this, so profileImageView is set before any setter can run.
     */
    private void initView(Context c) {
        inflate(c, R.layout.live_blur_image_view_layout, this);
        profileImageView = findViewById(R.id.profile_image_view);
    }

    public void setImage(Drawable drawable) {
        profileImageView.setImageDrawable(drawable);
    }

    public void setImageResource(int resId) {
        profileImageView.setImageResource(resId);
    }

    public LiveBlurImageView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
}
