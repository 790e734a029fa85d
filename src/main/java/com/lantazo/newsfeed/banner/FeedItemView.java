package com.lantazo.newsfeed.banner;

public interface FeedItemView {
}
