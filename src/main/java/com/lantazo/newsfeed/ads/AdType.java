package com.lantazo.newsfeed.ads;

/** How an article's text is mixed with ads. */
public enum AdType {
    MULTIPLE_ADS
}
