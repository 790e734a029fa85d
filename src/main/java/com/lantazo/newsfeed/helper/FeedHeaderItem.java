package com.lantazo.newsfeed.helper;

import android.view.View;

/** A view shown above the posts of a feed list (profile header, upload progress, banners). */
public class FeedHeaderItem implements BaseFeedItem {

    @Override
    public int getItemBaseType() {
        return 2;
    }

    private View headerView;

    public FeedHeaderItem(View headerView) {
        this.headerView = headerView;
    }

    public View getHeaderView() {
        return headerView;
    }

    protected void setHeaderView(View headerView) {
        this.headerView = headerView;
    }
}
