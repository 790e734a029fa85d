package com.lantazo.common.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer of the live screen where likes and votes fly up from the bottom.
 */
public class LiveUpThrowAnimationView extends FrameLayout {

    public LiveUpThrowAnimationView(Context context) {
        this(context, null);
    }

    public LiveUpThrowAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
