package com.lantazo.voicecall;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.lantazo.voicecall.video.CameraController;
import com.lantazo.voicesdk.CallProperty;

import org.robolectric.Robolectric;

/**
 * Test-only helpers for the call screens: the permissions a user granted, the call services bound
 * the way the system would bind them, and a clean call engine state.
 */
public final class CallTestSupport {
    private CallTestSupport() {
    }

    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        CallController.getInstace().destroy();
        CallProperty.getInstance().reset();
        CallSignaling.requests.clear();
        VoiceCallManager.getInstance().postedEvents.clear();
        clearCallEventListeners();
        freshCallLog();
        CameraController.getInstance().requests.clear();
        RingOutgoingCallService outgoing = Robolectric.buildService(RingOutgoingCallService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, RingOutgoingCallService.class),
                new ComponentName(app, RingOutgoingCallService.class), outgoing.onBind(null));
        RingIncomingCallService incoming = Robolectric.buildService(RingIncomingCallService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, RingIncomingCallService.class),
                new ComponentName(app, RingIncomingCallService.class), incoming.onBind(null));
        return app;
    }

    /** The call log database of an earlier test's app is gone; open this test's. */
    public static void freshCallLog() {
        try {
            java.lang.reflect.Field field = CallLogStore.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Screens of earlier tests stay registered with the engine hub (services are never unbound here). */
    private static void clearCallEventListeners() {
        try {
            java.lang.reflect.Field field = VoiceCallManager.class.getDeclaredField("callEventListeners");
            field.setAccessible(true);
            ((java.util.List<?>) field.get(VoiceCallManager.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
