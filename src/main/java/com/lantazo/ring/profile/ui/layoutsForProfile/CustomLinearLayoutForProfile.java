/*
 * Forwards touches to its children only when they land inside the view's hit rectangle and, for a
 * release, the finger stayed within 25 pixels of where it went down. An accepted event is copied,
 * shifted up by the layout's top margin, sent to every child and consumed. A rejected event
 * reaches the children as a cancel and returns false so the parent can handle it. The down
 * position is kept in fields between calls, so each release is judged against the last down seen.
 */
package com.lantazo.ring.profile.ui.layoutsForProfile;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lantazo.ring.ShareHelper;

public class CustomLinearLayoutForProfile extends LinearLayout {
    private static String TAG = "CustomLinearLayoutForProfile";
    float downX = 0, downY = 0;

    public CustomLinearLayoutForProfile(Context context) {
        super(context);
    }

    public CustomLinearLayoutForProfile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayoutForProfile(Context context, AttributeSet attrs, int
            defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomLinearLayoutForProfile(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Counts a gesture as a tap unless either axis moved more than 25 pixels; for example, down at
     * x=100 and up at x=130 differ by 30, so it is not a tap.
     */
    private boolean isTap(float downX, float upX, float downY, float upY) {

        float differenceX = Math.abs(downX - upX);
        float differenceY = Math.abs(downY - upY);
        ShareHelper.debugLog(TAG, "differenceX " + differenceX + " differenceY " + differenceY);
        if (differenceX > 25 || differenceY > 25) {
            return false;
        }
        return true;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect rect = new Rect();
        getHitRect(rect);
        // Stays true for every action except ACTION_UP, so downs and moves are judged only by
        // position.
        boolean didNotMove = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                float upx = ev.getX();
                float upy = ev.getY();
                didNotMove = isTap(downX, upx, downY, upy);
                ShareHelper.debugLog(TAG, "didNotMove " + didNotMove);
                break;

        }

        if (rect.contains((int) ev.getX(), (int) ev.getY()) && didNotMove) {

            // The cast requires the parent to supply RelativeLayout params. Offsetting by the
            // negated top margin moves the point up; with a top margin of 200, y=250 becomes y=50.
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) getLayoutParams();
            int topMargin = -(rl.topMargin);
            MotionEvent copy = MotionEvent.obtain(ev);
            copy.offsetLocation(0, topMargin);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).dispatchTouchEvent(copy);
            }
            // The copy is obtained from the event pool, so it is recycled once every child has
            // seen it.
            copy.recycle();
            return true;
        } else {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) getLayoutParams();
            int topMargin = -(rl.topMargin);
            MotionEvent copy = MotionEvent.obtain(ev);
            copy.offsetLocation(0, topMargin);
            // Children get a cancel instead of the original action, so a gesture they started is
            // ended.
            copy.setAction(MotionEvent.ACTION_CANCEL);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).dispatchTouchEvent(copy);
            }
            copy.recycle();
            return false;
        }

    }
}
