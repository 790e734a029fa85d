package com.lantazo.newsfeed.likecomment.listener;

public class CommentActionCallback {
}
