package com.lantazo.voicecall.sdk;

import android.os.SystemClock;

import com.lantazo.voicecall.CallController;
import com.lantazo.voicecall.CallLogStore;
import com.lantazo.voicecall.CallSignaling;
import com.lantazo.voicesdk.CallProperty;

/** Call actions of the outgoing call screen. */
public class CallAction {

    /**
     * Hangs up the outgoing call: bye and the talked time when it was connected, else cancel and
     * 0 s; either way the call is logged.
     */
    public static void callEnd(long friendUtId, String friendName, int callingMode, long callLogId) {
        CallController controller = CallController.getInstace();
        if (CallProperty.getInstance().isConnected()) {
            CallSignaling.byeVoiceCall(CallProperty.getInstance().getFriendIdentity());
            long duration = controller.getChronometerTime() == 0 ? 0 : SystemClock.elapsedRealtime() - controller.getChronometerTime();
            CallLogStore.addOutgoingCallLog(controller.getCurrentCallId(), friendUtId, friendName, duration, callingMode, callLogId);
        } else {
            CallSignaling.cancelCall(friendUtId);
            CallLogStore.addOutgoingCallLog(controller.getCurrentCallId(), friendUtId, friendName, 0, callingMode, callLogId);
        }
    }

    public static void initiateVoiceSdk() {
        VoiceSdkBridge.initiateVoiceSdk();
    }
}
