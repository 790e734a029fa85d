package com.lantazo.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose flings run slower than the platform default.
 */
public class SlowScrollRecylerView extends RecyclerView {
    private static final double FLING_SCALE = 0.5;

    public SlowScrollRecylerView(Context context) {
        super(context);
    }

    public SlowScrollRecylerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SlowScrollRecylerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * FLING_SCALE), (int) (velocityY * FLING_SCALE));
    }
}
