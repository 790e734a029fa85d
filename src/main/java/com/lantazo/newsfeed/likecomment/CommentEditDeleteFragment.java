package com.lantazo.newsfeed.likecomment;

public class CommentEditDeleteFragment {
}
