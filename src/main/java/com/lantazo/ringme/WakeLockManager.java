/*
 * Keeps one lazily made partial wake lock behind a synchronized singleton; startWakeLock acquires
 * it with a timeout, and releaseWakeLock lets it go early.
 */
package com.lantazo.ringme;

import android.content.Context;
import android.os.PowerManager;

import com.lantazo.ring.App;

/**
 * One partial wake lock for the app, held while the idle countdown runs in the background.
 */
public class WakeLockManager {

    private static WakeLockManager instance;
    private PowerManager.WakeLock wakeLock;

    public static synchronized WakeLockManager getInstance() {
        if (instance == null) {
            instance = new WakeLockManager();
        }
        return instance;
    }

    public synchronized void startWakeLock(long timeoutMs) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) App.getContext().getSystemService(Context.POWER_SERVICE);
            // Without the power service nothing is held, and a later call tries again.
            if (powerManager == null) {
                return;
            }
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "vendor:idle");
        }
        // A lock that is already held is left as is, so a repeat call does not extend its timeout.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire(timeoutMs);
        }
    }

    public synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
