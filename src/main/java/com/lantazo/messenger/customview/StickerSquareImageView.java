/*
 * Square ImageView, sized like SquareImageView, that dims while pressed and still passes every
 * touch on to ImageView.
 */
package com.lantazo.messenger.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class StickerSquareImageView extends ImageView {
	public StickerSquareImageView(Context context) {
		super(context);
	}

	public StickerSquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickerSquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int size = getMeasuredWidth();
		setMeasuredDimension(size, size);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// DST_IN keeps the image scaled by the filter's alpha of 105/255, so the sticker
				// shows at about 41% opacity; the color itself does not matter.
				setColorFilter(Color.argb(105, 228, 109, 37), PorterDuff.Mode.DST_IN);
				break;
			case MotionEvent.ACTION_MOVE:
				// Move, up and all other actions clear the filter.
				setColorFilter(null);
			case MotionEvent.ACTION_UP:
				setColorFilter(null);
				break;
			default:
				setColorFilter(null);
				break;
		}

		return super.onTouchEvent(event);
	}
}
