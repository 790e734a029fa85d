package com.lantazo.newsfeed;

public class CommentItem {
}
