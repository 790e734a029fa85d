package com.lantazo.newsfeed;

public class FeedMoreItem {
}
