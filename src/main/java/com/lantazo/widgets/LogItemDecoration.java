package com.lantazo.widgets;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.voicecall.adapter.CallLogAdapter;

/** Spacing of the call log list: a gap above each date heading but the first. */
public class LogItemDecoration extends RecyclerView.ItemDecoration {
    private final CallLogAdapter adapter;

    public LogItemDecoration(CallLogAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position > 0 && position < adapter.getItemCount() && adapter.isSection(position)) {
            outRect.top = (int) (16 * view.getResources().getDisplayMetrics().density);
        }
    }
}
