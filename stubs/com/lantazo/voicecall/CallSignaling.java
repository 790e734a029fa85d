package com.lantazo.voicecall;

import android.os.Handler;
import android.os.Looper;

import com.lantazo.voicesdk.ApiStatus;
import com.lantazo.voicesdk.CallProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the voice/video call engine's signalling: no media flows and no relay server is
 * reached. It records every request in {@link #requests} ("name:argument"), keeps the call state in
 * CallProperty and posts, through VoiceCallManager, the SDK events a real call would bring:
 * an outgoing registration (174) rings (event 10) and is answered ANSWER_DELAY_MS later (11); an
 * answer returns ApiStatus(0) and connects (11, then network strength 204). A paid call (charge above the caller's
 * balance, both from the registration: the 174 answer or the 374 offer) reports that balance
 * (general information 1) where it would connect. Bye ends the call (14).
 */
public class CallSignaling {
    public static final long ANSWER_DELAY_MS = 2000;
    public static final List<String> requests = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static float callCharge, userBalance;

    private static void record(String request) {
        synchronized (requests) {
            requests.add(request);
        }
    }

    public static void RegisterSDK(int action, long friendId, String switchIp, int port, String friendName, int device,
                                   int personCount, int i1, boolean b1, boolean b2, int i2, String s1, String callToken,
                                   long callStartTime, boolean b3, int i3, int callType, int p2p, int ping,
                                   boolean isCallEngaged, int profileType, float charge, float balance, int spType,
                                   long pageId, long spUtId) {
        record("register:" + action + ":" + friendId + ":" + callType);
        CallProperty property = CallProperty.getInstance();
        property.setFriendIdentity(friendId);
        property.setFriendFullName(friendName);
        property.setCurrentCallId(callToken);
        property.setSessionId(callToken);
        property.setCurrentCallMediaType(callType);
        property.setConnected(false);
        property.setVideoCallEstablished(false);
        property.setEventType(0);
        property.setCallEngaged(isCallEngaged);
        callCharge = charge;
        userBalance = balance;
        CallController.getInstace().setCallEnded(false);
        if (action == 174) {
            if (charge > 0) {
                VoiceCallManager.getInstance().postCallCharging(charge);
            }
            CallProperty.getInstance().setEventType(10);
            VoiceCallManager.getInstance().postSdkEvent(10);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!CallController.getInstace().isCallEnded() && !CallProperty.getInstance().isConnected()) {
                        if (!reportLowBalance(friendId)) {
                            connect();
                        }
                    }
                }
            }, ANSWER_DELAY_MS);
        }
    }

    private static void connect() {
        CallProperty.getInstance().setConnected(true);
        CallProperty.getInstance().setEventType(11);
        VoiceCallManager.getInstance().postSdkEvent(11);
        // the relay is on loopback: the engine would measure an excellent network
        VoiceCallManager.getInstance().postNetworkStrength(204);
    }

    /** A paid call that the caller's balance doesn't cover: general information 1 with that balance. */
    private static boolean reportLowBalance(long friendId) {
        if (callCharge > 0 && userBalance < callCharge) {
            VoiceCallManager.getInstance().postGeneralInformation(0, friendId, 1, "{\"balance\":" + userBalance + "}");
            return true;
        }
        return false;
    }

    public static ApiStatus answerCall(long friendId, int callMode) {
        record("answer:" + friendId + ":" + callMode);
        if (reportLowBalance(friendId)) {
            return new ApiStatus(0);
        }
        CallProperty.getInstance().setCurrentCallMediaType(callMode);
        connect();
        return new ApiStatus(0);
    }

    private static void endCall() {
        CallProperty.getInstance().setConnected(false);
        CallController.getInstace().setCallEnded(true);
    }

    public static void byeVoiceCall(long friendId) {
        record("bye:" + friendId);
        boolean wasOn = !CallController.getInstace().isCallEnded();
        endCall();
        if (wasOn) {
            CallProperty.getInstance().setEventType(14);
            VoiceCallManager.getInstance().postSdkEvent(14);
        }
    }

    public static void busyVoiceCall(long friendId) {
        record("busy:" + friendId);
        endCall();
    }

    /** Declines with a short text the caller is shown. */
    public static void busyVoiceCallWithMessage(long friendId, String message) {
        record("busyMessage:" + friendId + ":" + message);
        endCall();
    }

    public static void cancelCall(long friendId) {
        record("cancel:" + friendId);
        endCall();
    }

    public static void setSpeakerType(String sessionId, int speakerType) {
        record("speaker:" + speakerType);
    }

    public static void notifyMicroPhoneMode(String sessionId, boolean on) {
        record("microphone:" + on);
    }

    public static void notifyCameraMode(String sessionId, boolean on) {
        record("camera:" + on);
    }

    public static void videoStart(long friendId) {
        record("videoStart:" + friendId);
    }

    public static void videoSenderSideEnd(long friendId) {
        record("videoEnd:" + friendId);
    }
}
