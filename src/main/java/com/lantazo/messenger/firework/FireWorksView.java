/*
 * Draws one FireWork at the center of the view and drives it with a FireWorksAnimation.
 * showFireWorksfROMcHAT creates the FireWork and starts the animation, and the animation's
 * listener calls update and invalidate while it runs. onDraw renders the current FireWork. When
 * the animation ends, the FireWork is marked finished and dropped, so the next draw is empty and a
 * new call can start another.
 */
package com.lantazo.messenger.firework;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class FireWorksView extends View {

    private FireWork firework;

    public FireWorksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FireWorksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FireWorksView(Context context) {
        super(context);
    }

    /**
     * Center and radius are in the view's own coordinates: the center is half its width and half
     * its height, and the radius is half its width.
     */
    private int getCX() {
        return (getRight() - getLeft()) / 2;
    }

    private int getCY() {
        return (getBottom() - getTop()) / 2;
    }

    private int getRadius() {
        return getWidth() / 2;
    }

    @Override
    protected void onAnimationEnd() {
        if (firework != null) {
            // state 1 marks the firework as finished
            firework.setState(1);
            firework = null;
        }
        invalidate();
        super.onAnimationEnd();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        render(canvas);
    }

    public void render(Canvas canvas) {
        if (firework != null) {
            firework.draw(canvas);
        }
    }

    /**
     * A negative size falls back to 30. A call made while a FireWork exists that is not yet in
     * state 1 does nothing, so repeated calls do not restart a running one.
     */
    public void showFireWorksfROMcHAT(int size) {
        if (size < 0) {
            size = 30;
        }
        try {
            if (firework == null || firework.getState() == 1) {
                firework = new FireWork(size, getCX(), getCY(), getRadius(), 0);
                final FireWorksAnimation anim = new FireWorksAnimation(new FireWorksAnimation.UpdateListener() {
                    public void onFireWorksViewUpdate() {
                        //fire works animation invalidate
                        update();
                        invalidate();
                    }
                });
                anim.setFillAfter(false);
                anim.setInterpolator(new LinearInterpolator());
                // The 120 ms run sets how long update and invalidate keep being called;
                // setExplosionSizeAndDuration does not change it.
                anim.setDuration(120);

                startAnimation(anim);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 makes showFireWorks use the default size of 30 until setExplosionSizeAndDuration stores
     * another value.
     */
    private int explosionSize = -1;

    /** The size of the next fireworks (duration is kept by the animation). */
    public void setExplosionSizeAndDuration(int size, int duration) {
        explosionSize = size;
    }

    /** A firework of the default size (a like). */
    public void showFireWorks() {
        showFireWorksfROMcHAT(explosionSize);
    }

    public void update() {
        if (firework != null && firework.isAlive()) {
            firework.updateAsCircle();
        }
    }
}
