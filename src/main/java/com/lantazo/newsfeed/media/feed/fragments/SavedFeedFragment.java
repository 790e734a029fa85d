package com.lantazo.newsfeed.media.feed.fragments;

import com.lantazo.newsfeed.helper.FeedRequestParams;

import app.core.user.session.FriendRequestSender;

/** The media feed's "saved" tab: the posts the user saved, paged like the media feed. */
public class SavedFeedFragment extends RingFeedFragment {

    @Override
    public String sendProperFeedRequest(FeedRequestParams feedPivot, int order, int loc) {
        return FriendRequestSender.sendSavedFeedRequest(order, feedPivot);
    }
}
