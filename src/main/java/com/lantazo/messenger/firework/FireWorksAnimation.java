/*
 * Scales the view it runs on by a fixed factor of three about a pivot. While it runs, it limits
 * how often an UpdateListener is called so the view can redraw its contents. The constructor sets
 * the pivot to half the view's own width and height, and initialize turns that into pixels once
 * sizes are known. applyTransformation runs each frame, applying the scale and deciding whether to
 * notify. A new instance starts with its time counters at zero, so its first frame notifies.
 */
package com.lantazo.messenger.firework;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FireWorksAnimation extends Animation {
    private UpdateListener listener;
    private float scale, minX, maxX, minY, maxY, pivotX, pivotY;

    private int minXType = Animation.ABSOLUTE;
    private int maxXType = Animation.ABSOLUTE;
    private int minYType = Animation.ABSOLUTE;
    private int maxYType = Animation.ABSOLUTE;

    private int minXValue = 0;
    private int maxXValue = 0;
    private int minYValue = 0;
    private int maxYValue = 0;

    private int pivotXType = Animation.ABSOLUTE;
    private int pivotYType = Animation.ABSOLUTE;
    private float pivotXValue = 0.0f;
    private float pivotYValue = 0.0f;

    /**
     * previousTime and accumulatedDelta hold interpolated time, a fraction of the duration from 0
     * to 1, not milliseconds.
     */
    private float previousTime = 0.0f;
    private float accumulatedDelta = 0.0f;

    private final Resources resources = null;

    public FireWorksAnimation(UpdateListener listener) {
        this.listener = listener;
        scale = 3f;
        minX =  minY = 1.0f; maxX = maxY = 3.0f;
        pivotXType = pivotYType = Animation.RELATIVE_TO_SELF;
        pivotXValue = pivotYValue = 0.5f;
        previousTime = 0.0f;
        accumulatedDelta = 0f;
        resolvePivot();
    }

    private void resolvePivot() {
        if (pivotXType == Animation.ABSOLUTE) {
            pivotX = pivotXValue;
        }
        if (pivotYType == Animation.ABSOLUTE) {
            pivotY = pivotYValue;
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Sums progress since the last notification. Example: with a 120 ms linear animation, 0.07
        // is about 8.4 ms. Frames 16 ms apart (about 0.13 each) notify on every frame, while two
        // frames 5 ms apart (0.042 each, 0.083 together) notify only on the second.
        accumulatedDelta = accumulatedDelta + (interpolatedTime - previousTime);
        previousTime = interpolatedTime;
        // Until initialize runs, pivotX and pivotY are still zero, because resolvePivot leaves
        // RELATIVE_TO_SELF types unresolved; in that case the scale is anchored at the top-left
        // corner.
        if(pivotX == 0.0f && pivotY == 0.0f) {
            t.getMatrix().setScale(scale, scale);
        } else {
            t.getMatrix().setScale(scale, scale, pivotX, pivotY);
        }
        // The zero check makes the first frame notify, since interpolatedTime starts at 0 and
        // previousTime is 0.
        if (accumulatedDelta == 0f || accumulatedDelta > 0.07f) {
            listener.onFireWorksViewUpdate();
            accumulatedDelta = 0f;
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        minX = resolveDimension(minX, minXType, minXValue, width, parentWidth);
        maxX = resolveDimension(maxX, maxXType, maxXValue, width, parentWidth);
        minY = resolveDimension(minY, minYType, minYValue, height, parentHeight);
        maxY = resolveDimension(maxY, maxYType, maxYValue, height, parentHeight);
        // With RELATIVE_TO_SELF and 0.5, the pivot becomes half the view's width and height, e.g.
        // 50 for a 100-pixel view, so the scale grows from the center.
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }

    /**
     * In the fraction and dimension cases the result is divided by the view size, or 1 is returned
     * for a zero size. Any other type, including the ABSOLUTE default that all four min/max types
     * use, returns currentValue unchanged.
     */
    float resolveDimension(float currentValue, int type, int value, int size, int parentSize) {
        float dimension = currentValue;
        switch (type) {
            case TypedValue.TYPE_FRACTION:
                dimension = TypedValue.complexToFraction(value, size, parentSize);
                break;
            case TypedValue.TYPE_DIMENSION:
                dimension = TypedValue.complexToDimension(value, resources.getDisplayMetrics());
                break;
            default:
                return dimension;
        }
        return size == 0 ? 1.0f : dimension / (float) size;
    }

    public interface UpdateListener {
        void onFireWorksViewUpdate();
    }
}
