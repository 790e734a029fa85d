/*
 * start records the target view and posts the animator setup to that view. cancel stops the
 * animator and turns the view's shimmer off. Only one animation runs at a time, and a delay or
 * duration set after start applies from the next start.
 */
package com.lantazo.voicecall.customview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/** Sweeps a light band across a ShimmerTextView, over and over, until cancelled. */
public class ShimmerAnimator {
    private long startDelay = 0;
    private long duration = 1000;
    private ObjectAnimator animator;
    private ShimmerTextView target;

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void start(final ShimmerTextView view) {
        if (isAnimating()) {
            return;
        }
        target = view;
        // Posted so that getWidth returns the laid-out width by the time the setup runs.
        view.post(new Runnable() {
            @Override
            public void run() {
                // If cancel ran, or another view was started, before this posted task ran, the
                // stale task does nothing.
                if (target != view) {
                    return;
                }
                view.setShimmering(true);
                if (animator != null) {
                    animator.cancel();
                }
                // Animates setGradientX from 0 to twice the width, for example 0 to 400 on a
                // 200-pixel view. The band enters from off the left edge and leaves past the right
                // edge before each repeat.
                animator = ObjectAnimator.ofFloat(view, "gradientX", 0, view.getWidth() * 2f);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setDuration(duration);
                animator.setStartDelay(startDelay);
                animator.start();
            }
        });
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (target != null) {
            target.setShimmering(false);
            target = null;
        }
    }
}
