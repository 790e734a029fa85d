package com.lantazo.adSdk.model;

/** VAST tracking events whose URLs the ad player fires. */
public enum TRACKING_EVENTS_TYPE {
    start, firstQuartile, midpoint, thirdQuartile, complete
}
