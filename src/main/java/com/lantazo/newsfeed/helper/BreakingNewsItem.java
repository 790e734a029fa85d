package com.lantazo.newsfeed.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list shown between feed posts (breaking news): where it stands, its kind, the
 * adapter of its list and the height of its row.
 */
public class BreakingNewsItem implements BaseFeedItem {

    @Override
    public int getItemBaseType() {
        return 3;
    }

    private final int position;
    private final int type;
    private final RecyclerView.Adapter adapter;
    private final int viewHeight;

    public BreakingNewsItem(int position, int type, RecyclerView.Adapter adapter, int viewHeight) {
        this.position = position;
        this.type = type;
        this.adapter = adapter;
        this.viewHeight = viewHeight;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public int getViewHeight() {
        return viewHeight;
    }
}
