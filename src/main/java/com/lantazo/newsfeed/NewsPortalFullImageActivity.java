package com.lantazo.newsfeed;

import android.app.Activity;

import java.util.ArrayList;

/** A news article's (or comment's) pictures full screen. */
public class NewsPortalFullImageActivity extends FullImageActivity {

    public static void startActivity(Activity activity, ArrayList<FeedImage> images, int position) {
        activity.startActivity(intent(activity, NewsPortalFullImageActivity.class, images, position));
    }
}
