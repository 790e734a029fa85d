/*
 * Fills its bounds with two right triangles in two resource colors, one in the top-left corner and
 * one in the bottom-right corner, separated by a slanted unpainted band.
 */
package com.lantazo.live.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lantazo.ring.App;
import com.lantazo.vendor.R;

public class CustomView extends View {
    /**
     * Raw pixel offset, not scaled by density, that sets the horizontal width of the band between
     * the triangles.
     */
    private int slantWidth = 9;

    public CustomView(Context context) {
        super(context);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        //left rectangle
        Path leftRectanglePath = new Path();
        // For a 100×40 view this triangle has corners (91,0), (0,40) and (0,0); its long edge runs
        // from the top at x = 91 down to the bottom-left corner.
        leftRectanglePath.moveTo(width - slantWidth, 0);
        leftRectanglePath.lineTo(0, height);
        leftRectanglePath.lineTo(0, 0);
        leftRectanglePath.lineTo(width - slantWidth, 0);
        leftRectanglePath.close();

        Paint leftRectanglePaint = new Paint();
        // The colors come from the application context's resources rather than from this view's
        // context.
        leftRectanglePaint.setColor(App.getContext().getResources().getColor(R.color.red));

        //right rectangle
        Path rightRectanglePath = new Path();
        // This triangle has corners (100,0), (100,40) and (9,40) for the same view; its long edge
        // is parallel to the first one and 9px to its right, which leaves the gap unpainted.
        rightRectanglePath.moveTo(width, 0);
        rightRectanglePath.lineTo(width, height);
        rightRectanglePath.lineTo(slantWidth, height);
        rightRectanglePath.lineTo(width, 0);
        rightRectanglePath.close();

        Paint rightRectanglePaint = new Paint();
        rightRectanglePaint.setColor(App.getContext().getResources().getColor(R.color.right_rectangle_color));

        canvas.drawPath(leftRectanglePath, leftRectanglePaint);
        canvas.drawPath(rightRectanglePath, rightRectanglePaint);

    }
}
