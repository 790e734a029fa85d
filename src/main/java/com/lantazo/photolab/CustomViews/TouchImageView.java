/*
 * Lets the user pinch-zoom a picture. Touches go to a ScaleGestureDetector, and each scale step is
 * applied to the image matrix. currentZoom tracks the total zoom and is kept between minZoom and
 * maxZoom, which start at 1 and 3.
 */
package com.lantazo.photolab.CustomViews;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** A picture the user can zoom with two fingers, between the minimum and maximum zoom. */
public class TouchImageView extends AppCompatImageView {

    private float minZoom = 1f, maxZoom = 3f, currentZoom = 1f;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the target zoom, then scales the matrix only by the step from the old
                // zoom. At 2.5 with a factor of 1.5, the target 3.75 is clamped to 3, so the
                // matrix grows by 3 / 2.5 = 1.2.
                float zoom = Math.max(minZoom, Math.min(maxZoom, currentZoom * detector.getScaleFactor()));
                float factor = zoom / currentZoom;
                currentZoom = zoom;
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // setImageMatrix only takes effect with the MATRIX scale type, so the first pinch
                // replaces any earlier scale type.
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setMinZoom(int minZoom) {
        this.minZoom = minZoom;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }
}
