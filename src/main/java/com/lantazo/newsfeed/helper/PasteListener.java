package com.lantazo.newsfeed.helper;

public interface PasteListener {
}
