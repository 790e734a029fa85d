package com.lantazo.newsfeed;

public class AdItem {
}
