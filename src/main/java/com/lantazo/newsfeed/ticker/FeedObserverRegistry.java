package com.lantazo.newsfeed.ticker;

public class FeedObserverRegistry {
}
