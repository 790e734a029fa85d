package com.lantazo.adSdk.adtypes.rewardedad;

/** Told once a full-screen video ad has been watched to its end. */
public interface VideoAdCompletionListener {
    void onCompleted();
}
