package com.lantazo.newsfeed.likecomment.album;

public class CommentUploadTask {
}
