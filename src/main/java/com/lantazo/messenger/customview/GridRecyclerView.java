/*
 * Lays out its children as a RelativeLayout whose measured height follows its width, so each
 * instance comes out square. The four constructors only forward to RelativeLayout.
 */
package com.lantazo.messenger.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GridRecyclerView extends RelativeLayout {

    public GridRecyclerView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed in the height slot, so a width of exactly 300px gives a height
        // of exactly 300px as well.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // Making dynamic childs height square measurement
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GridRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
