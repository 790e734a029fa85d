package com.lantazo.newsfeed.media;

/** The largest size a comment's picture is shown in. */
public class CommentMediaSize {
    public static int maxImageWidth = 350;
    public static int maxImageHeight = 300;
}
