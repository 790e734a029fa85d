package com.lantazo.newsfeed;

public interface FeedItem {
}
