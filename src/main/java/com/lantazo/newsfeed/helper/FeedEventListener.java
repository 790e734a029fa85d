package com.lantazo.newsfeed.helper;

/** Told of what happens on a feed card: 0 the post was liked, 1 it was unliked. */
public interface FeedEventListener {
    void onFeedEvent(int event, Object data);
}
