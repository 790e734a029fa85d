/*
 * ImageView that keeps the width its parent measures and forces the height to match, so it is
 * always square.
 */
package com.lantazo.messenger.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width wins: a view measured at 120 by 80 ends up 120 by 120.
		int size = getMeasuredWidth();
		setMeasuredDimension(size, size);
	}
}
