package com.lantazo.newsfeed.ticker;

public interface FeedObserver {
}
