package com.lantazo.newsfeed.comments;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

/** The events screen's name for the pager of titled fragments. */
public class CommentsPagerAdapter extends FeedPagerAdapter {

    public CommentsPagerAdapter(Activity activity, FragmentManager fm, boolean showDivider) {
        super(activity, fm, showDivider);
    }
}
