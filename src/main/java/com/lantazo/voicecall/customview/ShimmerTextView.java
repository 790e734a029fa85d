/*
 * setShimmering builds a horizontal gradient that runs from the current text colour through white
 * and back, and installs it as the paint's shader. setGradientX then slides that shader through
 * its local matrix, and both methods redraw the view. The gradient is sized to the view's width at
 * the moment shimmering turns on.
 */
package com.lantazo.voicecall.customview;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose text a light band can sweep across; ShimmerAnimator moves the band by
 * setting gradientX (0 = left edge, view width = right edge).
 */
public class ShimmerTextView extends TextView {
    private LinearGradient gradient;
    private final Matrix gradientMatrix = new Matrix();
    private float gradientX;
    private boolean shimmering;

    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getGradientX() {
        return gradientX;
    }

    public void setGradientX(float gradientX) {
        this.gradientX = gradientX;
        if (gradient != null) {
            // Shifts the gradient one width to the left. The white peak sits at half the width in
            // gradient space, so at gradientX 0 it is half a width left of the view, and at
            // gradientX equal to the width it is centred.
            gradientMatrix.setTranslate(gradientX - getWidth(), 0);
            gradient.setLocalMatrix(gradientMatrix);
        }
        invalidate();
    }

    public void setShimmering(boolean shimmering) {
        this.shimmering = shimmering;
        // At zero width, before layout, no gradient is made and the text draws plainly even though
        // the flag is true.
        if (shimmering && getWidth() > 0) {
            int base = getCurrentTextColor();
            // Outside 0.3 to 0.7 of the width, CLAMP keeps the base colour, so only the middle of
            // the text is lit, peaking at white at 0.5.
            gradient = new LinearGradient(0, 0, getWidth(), 0, new int[]{base, 0xFFFFFFFF, base},
                    new float[]{0.3f, 0.5f, 0.7f}, Shader.TileMode.CLAMP);
            getPaint().setShader(gradient);
        } else {
            gradient = null;
            getPaint().setShader(null);
        }
        invalidate();
    }

    public boolean isShimmering() {
        return shimmering;
    }
}
