/*
 * ViewPager whose swiping can be switched off: while pagingDisabled is set it neither intercepts
 * nor consumes touches, so events pass on to its children.
 */
package com.lantazo.live.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HorizontalViewPager extends ViewPager {

    public HorizontalViewPager(Context context) {
        this(context, null);
    }

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean pagingDisabled;

    public void setPagingDisabled(boolean pagingDisabled) {
        this.pagingDisabled = pagingDisabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The parent's handling runs on every event before the flag is checked, but its answer is
        // dropped while paging is disabled.
        boolean b = super.onInterceptTouchEvent(ev);

        if (pagingDisabled) {
            return false;
        }
        return b;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pagingDisabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

}
