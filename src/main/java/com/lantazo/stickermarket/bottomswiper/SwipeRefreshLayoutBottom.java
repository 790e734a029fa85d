package com.lantazo.stickermarket.bottomswiper;

import android.widget.FrameLayout;
import android.content.Context;
import android.util.AttributeSet;

public class SwipeRefreshLayoutBottom extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public SwipeRefreshLayoutBottom(Context context) {
        super(context);
    }

    public SwipeRefreshLayoutBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean refreshing;
    public void setRefreshing(boolean refreshing) { this.refreshing = refreshing; }
    public void setColorSchemeResources(int arg0, int arg1, int arg2) {}
    public Object setOnRefreshListener(Object arg0) { return null; }
}
