package com.lantazo.ring.profile.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when a list scrolls to within visibleThreshold items of its end, once a load: the
 * next only after the list has grown (the caller loads the first page itself; after the last page,
 * which adds nothing, none is asked).
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public static final String TAG = "EndlessScrollListener";

    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;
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
        if (loading && total > previousTotal) {
            loading = false;
        }
        int last = layoutManager.findLastVisibleItemPosition();
        if (!loading && last + visibleThreshold >= total) {
            previousTotal = total;
            loading = true;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int currentPage);

    /** Forgets the pages counted so far, so loading starts over from the first page. */
    public void clearPreviousData() {
        currentPage = 0;
        previousTotal = 0;
        loading = true;
    }
}
