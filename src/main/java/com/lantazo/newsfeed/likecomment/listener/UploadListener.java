package com.lantazo.newsfeed.likecomment.listener;

public interface UploadListener {
}
