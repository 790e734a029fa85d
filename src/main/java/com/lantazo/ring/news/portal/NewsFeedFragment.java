package com.lantazo.ring.news.portal;

import com.lantazo.newsfeed.helper.FeedRequestParams;
import com.lantazo.newsfeed.media.feed.fragments.RingFeedFragment;
import com.lantazo.ring.pages.BreakingNewsFeed;

import app.core.user.session.FriendRequestSender;

/**
 * The news portal hub's "News" tab: the feed of news portals, shown like the media pages' feed.
 */
public class NewsFeedFragment extends RingFeedFragment {
    @Override
    public String sendProperFeedRequest(FeedRequestParams feedPivot, int order, int loc) {
        return FriendRequestSender.sendPageTypeFeedRequest(BreakingNewsFeed.TYPE_NEWS_PORTAL, order, feedPivot);
    }
}
