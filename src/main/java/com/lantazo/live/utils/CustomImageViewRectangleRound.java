/*
 * An image view clipped to a rounded-rectangle outline with an 8 dp corner radius. It also holds a
 * border colour, which can be set and read.
 */
package com.lantazo.live.utils;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image with rounded corners (clipped to a rounded outline) and a border colour.
 */
public class CustomImageViewRectangleRound extends AppCompatImageView {
    private int borderColor;

    public CustomImageViewRectangleRound(Context context) {
        this(context, null);
    }

    public CustomImageViewRectangleRound(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is converted from dp to pixels once; at density 2 it is 16 px.
        final float radius = 8 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is built from the view's current size each time it is requested, so
                // it follows resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping, the outline would only shape the shadow, and the corners would stay
        // square.
        setClipToOutline(true);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }
}
