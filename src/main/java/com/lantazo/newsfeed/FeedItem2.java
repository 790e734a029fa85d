package com.lantazo.newsfeed;

public class FeedItem2 {
}
