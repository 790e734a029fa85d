/*
 * Builds a feed header whose view is a vertical RecyclerView of feature rows. The factory is the
 * only way to build one, since the constructor is private. It creates the list, its layout manager
 * and a FeatureItemAdapter, and hands the list to FeedHeaderItem as the header view. Rows reach
 * the screen only through addPageFeedHeaderItem.
 */
package com.lantazo.newsfeed.helper;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.morefeature.adapter.FeatureItemAdapter;
import com.lantazo.ring.morefeature.model.FeatureRow;

import java.util.ArrayList;

/**
 * The header of a page's feed that shows the page's feature rows.
 */
public class PageFeedHeader extends FeedHeaderItem {
    /**
     * The same adapter the factory set on the header's list, kept so rows can be added after the
     * header is built.
     */
    private final FeatureItemAdapter adapter;

    private PageFeedHeader(RecyclerView rows, FeatureItemAdapter adapter) {
        super(rows);
        this.adapter = adapter;
    }

    public static PageFeedHeader getPageProfileFeedHeader(Activity activity) {
        RecyclerView rows = new RecyclerView(activity);
        rows.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rows.setLayoutManager(new LinearLayoutManager(activity));
        FeatureItemAdapter adapter = new FeatureItemAdapter(activity);
        rows.setAdapter(adapter);
        return new PageFeedHeader(rows, adapter);
    }

    /** Shows these feature rows in the header. */
    public void addPageFeedHeaderItem(ArrayList<FeatureRow> rows) {
        adapter.setAddItems(rows);
    }
}
