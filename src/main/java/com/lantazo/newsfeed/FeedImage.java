package com.lantazo.newsfeed;

public class FeedImage {
}
