package com.lantazo.newsfeed;

import android.view.View;

/** A "more" row of the feed list: a view supplied by the screen. */
public class FeedMoreItem {
    private final View moreView;

    public FeedMoreItem(View moreView) {
        this.moreView = moreView;
    }

    public View getMoreView() {
        return moreView;
    }
}
