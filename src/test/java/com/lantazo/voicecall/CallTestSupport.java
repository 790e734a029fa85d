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
        clearChatListeners();
        CameraController.getInstance().requests.clear();
        RingOutgoingCallService outgoing = Robolectric.buildService(RingOutgoingCallService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, RingOutgoingCallService.class),
                new ComponentName(app, RingOutgoingCallService.class), outgoing.onBind(null));
        RingIncomingCallService incoming = Robolectric.buildService(RingIncomingCallService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, RingIncomingCallService.class),
                new ComponentName(app, RingIncomingCallService.class), incoming.onBind(null));
        return app;
    }

    /** The user's chat with a friend, opened as the chat log opens it. */
    public static com.lantazo.messenger.activity.SingleFriendChatActivity openChat(long me, long friendId, String friendName) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.lantazo.messenger.activity.SingleFriendChatActivity.class);
        open.putExtra("friendId", friendId);
        open.putExtra("current_sender", me);
        open.putExtra("contactName", friendName);
        // the chat asks the system which screen is on top when a message comes
        android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
        top.topActivity = open.getComponent();
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(top));
        return Robolectric.buildActivity(com.lantazo.messenger.activity.SingleFriendChatActivity.class, open).setup().get();
    }

    /** Taps the chat's call (or video) button and opens the call screen it starts. */
    public static OutgoingRingCallScreen tapCall(android.app.Activity chat, int button) {
        return Robolectric.buildActivity(OutgoingRingCallScreen.class, clickCall(chat, button)).setup().get();
    }

    /** Taps the chat's call (or video) button; the call screen it starts, not yet opened. */
    public static Intent clickCall(android.app.Activity chat, int button) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        chat.findViewById(button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        org.junit.Assert.assertEquals(OutgoingRingCallScreen.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The word a call control shows under its icon ("" for none). */
    public static String word(android.view.View control) {
        if (control instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) control;
            for (int i = 0; i < group.getChildCount(); i++) {
                String word = word(group.getChildAt(i));
                if (!word.isEmpty()) {
                    return word;
                }
            }
        }
        return control instanceof android.widget.TextView && control.isShown()
                ? ((android.widget.TextView) control).getText().toString() : "";
    }

    /** Chats of earlier tests, never destroyed, stay registered for chat events. */
    private static void clearChatListeners() {
        try {
            java.lang.reflect.Field field = app.chat.info.ChatEventBus.class.getDeclaredField("listeners");
            field.setAccessible(true);
            ((java.util.List<?>) field.get(app.chat.info.ChatEventBus.getInstance())).clear();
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
