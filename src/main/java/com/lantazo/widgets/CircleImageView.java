package com.lantazo.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Round avatar image view. */
public class CircleImageView extends AppCompatImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int borderColor;

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    private int borderWidth;

    /** A ring of the given width (pixels) around the picture. */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
    }
}
