package com.lantazo.newsfeed;

public class NewsPageItem {
}
