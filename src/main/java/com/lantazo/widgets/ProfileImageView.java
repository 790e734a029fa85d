package com.lantazo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A profile picture: shows the loaded image, or the name's initials on the profile colour while
 * there is none.
 */
public class ProfileImageView extends AppCompatImageView {
    private String initials;
    private int profileColor = Color.GRAY;
    private float textSize = 14f;
    private int borderColor = Color.TRANSPARENT;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProfileImageView(Context context) {
        super(context);
    }

    public ProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColorWithName(String initials, int profileColor) {
        this.initials = initials;
        this.profileColor = profileColor;
        setImageDrawable(null);
        invalidate();
    }

    public void setImage(Drawable drawable) {
        initials = null;
        setImageDrawable(drawable);
    }

    public ImageView getImageView() {
        return this;
    }

    public String getInitials() {
        return initials;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        if (initials != null && getDrawable() == null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(profileColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize * getResources().getDisplayMetrics().scaledDensity);
            canvas.drawText(initials, getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        } else {
            super.onDraw(canvas);
        }
        if (borderColor != Color.TRANSPARENT) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - 1, paint);
        }
    }
}
