/*
 * onInterceptTouchEvent watches touches, and a press that lands inside the handle's on-screen
 * bounds claims the gesture. onTouchEvent then moves the handle by translation to follow the
 * finger. Positions are compared in raw screen coordinates against each view's global visible
 * rectangle, so the handle and the targets can sit anywhere in the frame's view tree. On release
 * the handle always snaps back, and the first target under the finger, in addDropTarget order, is
 * reported.
 */
package com.lantazo.voicecall.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame in which the drag handle can be dragged with a finger onto one of the drop targets.
 * Dropping it on a target tells the DropListener which one (its index in addDropTarget order);
 * dropping it elsewhere puts the handle back.
 */
public class RingDragView extends FrameLayout {

    public interface DropListener {
        void onDrop(int whichTarget, View targetView);
    }

    private View dragHandle;
    private boolean allowVerticalDrag;
    private final List<View> dropTargets = new ArrayList<>();
    private DropListener dropListener;
    private boolean dragging;
    /**
     * Raw screen position of the down press. The handle's offset is the finger's distance from
     * this point.
     */
    private float downX, downY;

    public RingDragView(Context context) {
        super(context);
    }

    public RingDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDragHandle(View dragHandle) {
        this.dragHandle = dragHandle;
    }

    public void setAllowVerticalDrag(boolean allowVerticalDrag) {
        this.allowVerticalDrag = allowVerticalDrag;
    }

    public void addDropTarget(View target) {
        if (target != null) {
            dropTargets.add(target);
        }
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    /**
     * A view with no part visible on screen never contains the point; coordinates are truncated to
     * whole pixels.
     */
    private static boolean contains(View view, float rawX, float rawY) {
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        return rect.contains((int) rawX, (int) rawY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dragHandle != null
                && contains(dragHandle, event.getRawX(), event.getRawY())) {
            dragging = true;
            downX = event.getRawX();
            downY = event.getRawY();
            // Returning true on the down event takes the whole gesture, so later events go to
            // onTouchEvent rather than to the children.
            return true;
        }
        // Any press outside the handle passes through to the children as usual.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging || dragHandle == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Translation is relative to the handle's layout position. Horizontal movement is
                // always followed; vertical movement is followed only when allowVerticalDrag is
                // set.
                dragHandle.setTranslationX(event.getRawX() - downX);
                if (allowVerticalDrag) {
                    dragHandle.setTranslationY(event.getRawY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both return the handle to its layout position before any drop
                // is reported.
                dragging = false;
                dragHandle.setTranslationX(0);
                dragHandle.setTranslationY(0);
                // A cancel never reports a drop; only a real release is tested against the
                // targets.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    for (int i = 0; i < dropTargets.size(); i++) {
                        View target = dropTargets.get(i);
                        if (contains(target, event.getRawX(), event.getRawY())) {
                            if (dropListener != null) {
                                dropListener.onDrop(i, target);
                            }
                            // Stops at the first match, so overlapping targets resolve to the one
                            // added earliest. With no match, nothing is reported.
                            break;
                        }
                    }
                }
                return true;
            default:
                // Other actions, such as a second pointer, are consumed without moving the handle.
                return true;
        }
    }
}
