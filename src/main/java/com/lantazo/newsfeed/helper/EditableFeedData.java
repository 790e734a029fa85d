package com.lantazo.newsfeed.helper;

public class EditableFeedData {
}
