/*
 * startShimmerAnimation runs one repeating alpha animator on the frame itself, and
 * stopShimmerAnimation cancels it and restores full opacity. A duration set while the animation
 * runs applies from the next start.
 */
package com.lantazo.voicecall.customview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame whose content pulses (fades down and up) while the shimmer runs. */
public class ShimmerFrameLayout extends FrameLayout {
    private int duration = 1000;
    private ObjectAnimator animator;

    public ShimmerFrameLayout(Context context) {
        super(context);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void startShimmerAnimation() {
        // A second start while running is ignored, so repeated calls never stack animators.
        if (animator != null && animator.isRunning()) {
            return;
        }
        // One cycle goes from full opacity to half and back again; with the default duration, each
        // cycle takes 1000 ms.
        animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.5f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Cancelling leaves alpha wherever the cycle stopped, so it is set back to fully opaque
        // here.
        setAlpha(1f);
    }
}
