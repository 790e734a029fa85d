package com.lantazo.newsfeed.layout;

public class FeedImageSize {
}
