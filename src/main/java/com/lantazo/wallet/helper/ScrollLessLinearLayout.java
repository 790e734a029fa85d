package com.lantazo.wallet.helper;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A list layout that does not scroll by itself (its list sits inside a scrolling screen).
 */
public class ScrollLessLinearLayout extends LinearLayoutManager {

    public ScrollLessLinearLayout(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
