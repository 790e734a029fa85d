package com.lantazo.newsfeed.media.feed.fragments;

public class SavedFeedFragment {
}
