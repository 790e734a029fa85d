/*
 * A scrolling list that hands each touch it handles to a separately registered background view
 * before its own scrolling logic runs.
 */
package com.lantazo.ring.profile.ui.layoutsForProfile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.lantazo.widgets.SlowScrollRecylerView;

public class CustomRecycleviewForProfile extends SlowScrollRecylerView{
    private View backgroundChildView;
    public CustomRecycleviewForProfile(Context context) {
        super(context);
    }

    public CustomRecycleviewForProfile(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecycleviewForProfile(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent (MotionEvent ev){
        // setBackGroundChildView must have been called before touches arrive. The background view
        // receives the same event object, in the list's coordinates, and its result is ignored.
        backgroundChildView.dispatchTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    public void setBackGroundChildView(View backGroundChildView){
        this.backgroundChildView = backGroundChildView;
    }
}
