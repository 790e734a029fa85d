/*
 * Runs each started FeedObserver on the main thread through one shared Handler, which reposts a
 * per-observer Runnable after each tick. The map from observer to Runnable is the single record of
 * what runs. All three methods lock the class, and each tick checks the map so that a removed
 * observer stops.
 */
package com.lantazo.newsfeed.ticker;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Ticks started observers on the main thread, each every getInterval() milliseconds, until they
 * are removed.
 */
public class FeedObserverRegistry {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<FeedObserver, Runnable> running = new HashMap<>();

    public static synchronized void start(final FeedObserver observer) {
        // A null observer, or one already running, is ignored, so one observer never gets two tick
        // chains.
        if (observer == null || running.containsKey(observer)) {
            return;
        }
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                synchronized (FeedObserverRegistry.class) {
                    // A tick that was already queued when its observer was removed finds no
                    // matching entry, and the chain ends.
                    if (running.get(observer) != this) {
                        return;
                    }
                    // The next tick is posted before onTick runs, outside the lock, so onTick may
                    // call removeObserver. An interval of 0 or less becomes 1 ms.
                    handler.postDelayed(this, Math.max(1, observer.getInterval()));
                }
                observer.onTick();
            }
        };
        running.put(observer, tick);
        handler.postDelayed(tick, Math.max(1, observer.getInterval()));
    }

    public static synchronized boolean isStarted(FeedObserver observer) {
        return running.containsKey(observer);
    }

    public static synchronized void removeObserver(FeedObserver observer) {
        Runnable tick = running.remove(observer);
        if (tick != null) {
            handler.removeCallbacks(tick);
        }
    }
}
