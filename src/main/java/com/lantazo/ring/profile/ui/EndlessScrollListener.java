package com.lantazo.ring.profile.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Calls onLoadMore when a list scrolls to within visibleThreshold items of its end. */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public static final String TAG = "EndlessScrollListener";

    private int visibleThreshold = 5;
    private int currentPage = 0;
    private final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public EndlessScrollListener(int visibleThreshold, LinearLayoutManager layoutManager) {
        this.visibleThreshold = visibleThreshold;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Scrolling back does not load; a layout pass (0, 0) and horizontal lists do.
        if (dx < 0 || dy < 0) {
            return;
        }
        int total = layoutManager.getItemCount();
        int last = layoutManager.findLastVisibleItemPosition();
        if (last + visibleThreshold >= total) {
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int currentPage);

    /** Forgets the pages counted so far, so loading starts over from the first page. */
    public void clearPreviousData() {
        currentPage = 0;
    }
}
