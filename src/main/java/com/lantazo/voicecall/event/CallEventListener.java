package com.lantazo.voicecall.event;

/**
 * What the call engine tells a call screen (or a live screen with a call in it). Only the SDK
 * event is needed by every listener; the rest have a do-nothing default.
 */
public interface CallEventListener {
    void sdkEventCallBack(int eventType);

    default void generalInformation(long callId, long friendId, int type, String data) {
    }

    default void notifyCallScreenForFinish() {
    }

    default void onNetworkStrengthUpdate(int networkStrength) {
    }

    default void onVideoResolutionEventUpdate(int resolutionType) {
    }

    default void onOpponentDeviceOrientationChange(int orientation) {
    }
}
