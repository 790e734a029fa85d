package com.lantazo.newsfeed.helper;

import android.view.View;

/** The feed header that shows a post's media upload going on. */
public class UploadHeaderHolder extends FeedHeaderItem {
    public UploadHeaderHolder(View view) {
        super(view);
    }
}
