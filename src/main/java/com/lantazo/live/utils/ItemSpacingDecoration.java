/*
 * Puts the same 4 dp margin on all four sides of every item.
 */
package com.lantazo.live.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing (4 dp) around every item of a grid.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Since each side gets the margin, two neighbours end up 8 dp apart, and the outer edges 4
        // dp.
        int space = (int) (4 * view.getResources().getDisplayMetrics().density);
        outRect.set(space, space, space, space);
    }
}
