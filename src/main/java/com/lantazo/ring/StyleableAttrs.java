package com.lantazo.ring;

import com.lantazo.vendor.R;

/**
 * Attribute sets of the app's custom views, in the order the views read them by index.
 */
public final class StyleableAttrs {
    /** animator, animator_reverse, drawable, drawable_unselected, gravity, height, margin, orientation, width. */
    public static final int[] CircleIndicator = R.styleable.LiveCircleIndicator;
    /** image. */
    public static final int[] TextImageStyle = R.styleable.LiveTextImage;

    private StyleableAttrs() {
    }
}
