package com.lantazo.newsfeed;

public class NewsFeedBaseFragment {
}
