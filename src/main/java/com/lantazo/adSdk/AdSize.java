package com.lantazo.adSdk;

/**
 * Size of a banner ad slot. SMART_BANNER takes the screen's width and a height that suits it.
 */
public enum AdSize {
    BANNER,
    LARGE_BANNER,
    SMART_BANNER
}
