package com.lantazo.newsfeed;

public class LinkPreviewData {
}
