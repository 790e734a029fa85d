/*
 * A FrameLayout that wraps a scrolling child and adds its own spinner. onInterceptTouchEvent
 * watches each gesture and claims it once the finger has moved up by more than the touch slop
 * while the child cannot scroll further down. onTouchEvent then fires the refresh on release if
 * the upward travel reached threshold(). setRefreshing(true) shows the spinner and blocks new
 * gestures until the caller sets it back to false.
 */
package com.lantazo.stickermarket.bottomswiper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-up to refresh: when its list is scrolled to the end, dragging it further up by a quarter
 * of this view's height (at least 64dp) shows a spinner at the bottom and calls the listener.
 */
public class SwipeRefreshLayoutBottom extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar spinner;
    private final int touchSlop;
    private OnRefreshListener listener;
    /**
     * Y where the current gesture began; upward travel is downY minus the current y, so a positive
     * value means the finger moved up.
     */
    private float downY;
    private boolean dragging;

    public SwipeRefreshLayoutBottom(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(View.GONE);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        // target() skips the spinner by identity, so the list may come before or after it among
        // the children.
        addView(spinner, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    private boolean refreshing;
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        if (refreshing) {
            // Moves the spinner to the last child so the FrameLayout draws it over the list.
            spinner.bringToFront();
        }
    }

    /** The spinner's colour (the first one; the spinner shows one colour). */
    public void setColorSchemeResources(int firstColor, int secondColor, int thirdColor) {
        spinner.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(firstColor)));
    }

    public void setOnRefreshListener(OnRefreshListener listener) { this.listener = listener; }

    /** The list: the first child that isn't the spinner. */
    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != spinner) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean atEnd() {
        View target = target();
        // canScrollVertically(1) is false when the child cannot scroll further down; with no
        // child, nothing counts as at the end.
        return target != null && !target.canScrollVertically(1);
    }

    private float threshold() {
        // Example: a height of 800px at density 2 gives max(200, 128) = 200px, while a height of
        // 400px gives max(100, 128) = 128px.
        return Math.max(getHeight() / 4f, 64 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, the child keeps every touch.
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && downY - ev.getY() > touchSlop && atEnd()) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claiming DOWN keeps later events coming here when no child took the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && downY - ev.getY() > touchSlop && atEnd()) {
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Needs upward travel of at least threshold(), and a shorter pull just ends the
                // drag; the refreshing check stops a second callback.
                if (dragging && downY - ev.getY() >= threshold() && !refreshing) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
