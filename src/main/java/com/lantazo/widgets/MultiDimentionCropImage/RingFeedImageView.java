package com.lantazo.widgets.MultiDimentionCropImage;

import android.content.Context;
import android.util.AttributeSet;

import com.lantazo.photolab.CustomViews.RatioImageView;

/** The feed's single-image view: a RatioImageView that crops its picture to fill. */
public class RingFeedImageView extends RatioImageView {

    public RingFeedImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public RingFeedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
