package com.lantazo.newsfeed.likecomment.mediaitem;

public class CommentPreview {
}
