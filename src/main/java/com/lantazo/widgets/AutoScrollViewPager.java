/*
 * Turns pages by itself on a main-looper handler. startAutoScroll posts a runnable that moves to
 * the next page and reposts itself. At the last page it wraps to page 0 while cycle is true, and
 * otherwise stops. A touch stops the scrolling, and nothing here restarts it. A leftward swipe on
 * the last page longer than a fifth of the width calls the swipe-out listener. Detaching from the
 * window also stops the scrolling.
 */
package com.lantazo.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager that turns its pages by itself at an interval (startAutoScroll) and tells a listener
 * when the user swipes on past the last page.
 */
public class AutoScrollViewPager extends ViewPager {

    public interface OnSwipeOutListener {
        void onSwipeOutAtEnd();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSwipeOutListener swipeOutListener;
    /**
     * Defaults to true, so by default scrolling wraps around after the last page.
     */
    private boolean cycle = true;
    private long interval;
    private float downX;

    /**
     * Returns without reposting when there is no adapter or it has no pages, or at the end with
     * cycle off, so scrolling stays stopped until startAutoScroll is called again.
     */
    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() == null || getAdapter().getCount() == 0) {
                return;
            }
            int next = getCurrentItem() + 1;
            if (next >= getAdapter().getCount()) {
                if (!cycle) {
                    return;
                }
                next = 0;
            }
            setCurrentItem(next, true);
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        this.swipeOutListener = listener;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void startAutoScroll(int intervalMs) {
        interval = intervalMs;
        // Removes any pending run first, so repeated calls do not stack two scroll loops.
        handler.removeCallbacks(scroll);
        handler.postDelayed(scroll, interval);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scroll);
    }

    /** A swipe to the left on the last page means the user is done with the pages. */
    public void onSwipeOut() {
        if (swipeOutListener != null) {
            swipeOutListener.onSwipeOutAtEnd();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            // Stops scrolling as soon as the user touches the pager. The caller must call
            // startAutoScroll again to resume.
            stopAutoScroll();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && getAdapter() != null
                && getCurrentItem() == getAdapter().getCount() - 1 && downX - event.getX() > getWidth() / 5f) {
            onSwipeOut();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the handler so it does not keep turning pages after the view is gone.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
