package com.lantazo.newsfeed;

public class FeedParser {
}
