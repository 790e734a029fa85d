package com.lantazo.voicecall.helper;

import com.lantazo.voicecall.sdk.VoiceSdkBridge;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts and stops the voice SDK for the signed-in user and keeps the call helpers of the calls
 * in progress, by call id.
 */
public class VoiceService {

    private static final Map<String, Object> callHelperMap = new HashMap<>();

    public static void initiateVoiceSdk() {
        VoiceSdkBridge.initiateVoiceSdk();
    }

    public static void cleanUpVoiceSdk() {
        VoiceSdkBridge.cleanUpVoiceSdk();
    }

    public static Map<String, Object> getCallHelperMap() {
        return callHelperMap;
    }
}
