package com.lantazo.voicecall;

import android.content.Context;
import android.os.PowerManager;

import com.lantazo.ring.App;

/**
 * Wakes the device briefly for an incoming call.
 */
public class WakeLockHelper {

    private static PowerManager.WakeLock wakeLock;

    public static synchronized void getWakeLock() {
        PowerManager powerManager = (PowerManager) App.getContext().getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return;
        }
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "vendor:call");
        }
        wakeLock.acquire(10000);
    }

    /** Lets the device sleep again once the incoming call screen is up. */
    public static synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
