package com.lantazo.newsfeed.ads;

public class AdType {
}
