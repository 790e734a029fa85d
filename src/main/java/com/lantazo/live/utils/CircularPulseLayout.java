package com.lantazo.live.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout that pulses (grows and shrinks) while a live call rings or connects; startOver starts
 * the pulse from the beginning, stop ends it.
 */
public class CircularPulseLayout extends FrameLayout {
    private ObjectAnimator pulse;

    public CircularPulseLayout(Context context) {
        this(context, null);
    }

    public CircularPulseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startOver() {
        stop();
        pulse = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1.15f),
                PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1.15f));
        pulse.setDuration(600);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.start();
    }

    public void stop() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        setScaleX(1f);
        setScaleY(1f);
    }
}
