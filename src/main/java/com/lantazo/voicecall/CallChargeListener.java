package com.lantazo.voicecall;

/** Told the rate of a paid call, in gold coins per minute. */
public interface CallChargeListener {
    default void onCallCharging(float callRate) {
    }
}
