package com.lantazo.newsfeed.media;

public class CommentMediaSize {
}
