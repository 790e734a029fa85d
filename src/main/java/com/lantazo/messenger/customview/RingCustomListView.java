package com.lantazo.messenger.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView whose wrap_content height is measured against a near-unbounded AT_MOST limit rather
 * than the limit the parent passes.
 */
public class RingCustomListView extends ListView {

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content height the list is measured at its full content height.
        int heightSpec;

        // Reading the layout params assumes the view already has them, which holds once a parent
        // is measuring it.
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // The two leftmost bits in the height measure spec have
            // a special meaning, hence we can't use them to describe height.
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        } else {
            // Any other height should be respected as is.
            heightSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    public RingCustomListView(Context context) {
        super(context);
    }
    
    public RingCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingCustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
