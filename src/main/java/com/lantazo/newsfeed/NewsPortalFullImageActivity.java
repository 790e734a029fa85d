package com.lantazo.newsfeed;

public class NewsPortalFullImageActivity {
}
