/*
 * Attaches a PagerSnapHelper so scrolling settles on one item. When scrolling stops, it asks the
 * helper which child it snapped to. If that adapter position differs from the last page reported,
 * it stores the position and tells each listener the old and new page.
 */
package com.lantazo.recycleviewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A RecyclerView that settles on whole pages (one item per page) and reports page changes.
 */
public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPage, int newPage);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final ArrayList<OnPageChangedListener> listeners = new ArrayList<>();
    /**
     * Starts at NO_POSITION, so the first settled page is always reported, with NO_POSITION as the
     * old page.
     */
    private int currentPage = NO_POSITION;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only the idle state counts, so listeners hear about a page once it has settled, not
        // during drags or flings.
        if (state != SCROLL_STATE_IDLE || getLayoutManager() == null) {
            return;
        }
        View snapped = snapHelper.findSnapView(getLayoutManager());
        // A missing snap view, or one without an adapter position, gives NO_POSITION and sends no
        // report.
        int page = snapped == null ? NO_POSITION : getChildAdapterPosition(snapped);
        if (page != NO_POSITION && page != currentPage) {
            int old = currentPage;
            currentPage = page;
            for (OnPageChangedListener l : listeners) {
                l.OnPageChanged(old, page);
            }
        }
    }
}
