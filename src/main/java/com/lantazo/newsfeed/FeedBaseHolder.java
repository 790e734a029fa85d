package com.lantazo.newsfeed;

public class FeedBaseHolder {
}
