/*
 * Frame that inflates a layout holding a scrolling text view and an image view, and exposes
 * getters and setters for the text and the image. When built from XML, an image drawable can also
 * come from an attribute.
 */
package com.lantazo.live.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantazo.live.ui.customviews.scrollingtextview.ScrollingTextView;
import com.lantazo.ring.StyleableAttrs;
import com.lantazo.vendor.R;

public class TextImage extends FrameLayout {

    private ScrollingTextView textView;
    private ImageView imageView;

    private Drawable imageDrawable;

    public TextImage(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Both constructors run this first, so the child views exist before any getter, setter or
     * attribute loading uses them.
     */
    private void initView(Context c) {
        inflate(c, R.layout.imageview_with_text_in_top, this);
        textView = findViewById(R.id.count_text_view);
        imageView = findViewById(R.id.imageView);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
        invalidate();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Only this constructor reads XML attributes; the one-argument constructor keeps whatever
     * image the layout itself defines.
     */
    public TextImage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        loadAttributes(context, attrs);
    }

    /**
     * A failure while reading the drawable is ignored and leaves imageDrawable null, so the
     * layout's own image stays; the array is recycled either way, and the drawable is applied only
     * when one was given.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.TextImageStyle);

        try {
            imageDrawable = typedArray.getDrawable(0);
        } catch (Exception e) {

        } finally {
            typedArray.recycle();
        }

        if (imageDrawable != null) {
            imageView.setImageDrawable(imageDrawable);
        }
    }
}
