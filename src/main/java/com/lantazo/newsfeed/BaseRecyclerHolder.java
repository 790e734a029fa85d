package com.lantazo.newsfeed;

public class BaseRecyclerHolder {
}
