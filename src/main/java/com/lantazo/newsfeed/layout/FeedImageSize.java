package com.lantazo.newsfeed.layout;

/** The largest size a feed picture is shown in. */
public class FeedImageSize {
    public static int maxImageWidth = 720;
    public static int maxImageHeight = 720;
}
