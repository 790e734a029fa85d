package com.lantazo.ring.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The players' controller area: tells its receiver whenever the user touches it (so the controls
 * stay up), and passes the touch on to its children.
 */
public class RingTouchRoot extends FrameLayout {

    public interface OnTouchReceiver {
        void onControllerUiTouched();
    }

    private OnTouchReceiver receiver;

    public RingTouchRoot(Context context) {
        super(context);
    }

    public RingTouchRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingTouchRoot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchReceiver(OnTouchReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && receiver != null) {
            receiver.onControllerUiTouched();
        }
        return false;
    }
}
