package com.lantazo.voicecall.sdk;

import com.lantazo.voicesdk.CallProperty;

import android.content.Context;

import app.core.user.session.UserSession;

import com.lantazo.ring.App;

/**
 * Binds the call engine to a user: the signed-in user, or the given page/user id. It records who
 * it is bound to; the engine itself is a stand-in (see the calls part).
 */
public class VoiceSdkBridge {

    private static long boundUserId = 0;

    public static void initiateVoiceSdk() {
        Context context = App.getContext();
        initiateVoiceSdk(UserSession.getInstance(context).getUserTableId());
    }

    public static void initiateVoiceSdk(long userId) {
        boundUserId = userId;
        CallProperty.getInstance().setCurrentUserId(userId);
    }

    public static void cleanUpVoiceSdk() {
        boundUserId = 0;
    }

    public static long getBoundUserId() {
        return boundUserId;
    }
}
