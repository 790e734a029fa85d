package com.lantazo.newsfeed.likecomment;

public class BaseLikeController {
}
