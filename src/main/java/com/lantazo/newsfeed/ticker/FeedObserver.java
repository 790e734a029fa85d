package com.lantazo.newsfeed.ticker;

/**
 * Something that must run every getInterval() milliseconds while started with
 * FeedObserverRegistry (a countdown, a time-out).
 */
public interface FeedObserver {
    long getInterval();

    void onTick();
}
