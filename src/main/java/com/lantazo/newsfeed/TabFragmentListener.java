package com.lantazo.newsfeed;

public interface TabFragmentListener {
}
