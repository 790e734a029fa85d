package com.lantazo.newsfeed.banner;

import android.view.View;

import com.lantazo.newsfeed.FeedItem;

import java.util.ArrayList;

/** A banner of the home feed header's slider: shown one header item at a time. */
public interface FeedItemView {
    void updateList(ArrayList<FeedItem> feedItems);

    void updateUI(int position, FeedItem item);

    /** Whether the banner is on screen (it may run or stop its own work). */
    void visibilityState(boolean foreground);

    View getView();
}
