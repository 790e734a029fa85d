package com.lantazo.ring.news.portal;

import android.os.Bundle;

import com.lantazo.newsfeed.media.feed.fragments.SavedFeedFragment;

/**
 * The saved feeds of one kind of page (15 news portals), as the media pages' saved tab shows them.
 */
public class SavedItemsFragment extends SavedFeedFragment {
    public static final String ARG_PAGE_TYPE = "pageType";

    public SavedItemsFragment() {
    }

    public SavedItemsFragment(int pageType) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_TYPE, pageType);
        setArguments(args);
    }
}
