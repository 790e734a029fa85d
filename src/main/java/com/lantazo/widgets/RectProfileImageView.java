package com.lantazo.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A profile picture shown as a rectangle (pages and channels) rather than a circle.
 */
public class RectProfileImageView extends ProfileImageView {

    public RectProfileImageView(Context context) {
        super(context);
    }

    public RectProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectProfileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
