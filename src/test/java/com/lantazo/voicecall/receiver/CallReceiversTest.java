/*
 * Unit tests for the call receivers and hubs, run without the stub server. They cover a tap on the
 * missed-call notification, call-event broadcasts filtered by account, and the CallSignalHub
 * bypass that hands a matching server message to its listener. They also check that
 * CallReceiverManager forwards headset and audio-player broadcasts only to listeners still
 * registered.
 */
package com.lantazo.voicecall.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lantazo.voicecall.notification.CallNotificationController;
import com.lantazo.voicecall.utils.CallSettings;
import com.lantazo.voicecall.utils.CallStateManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.core.model.ServerMessage;
import app.core.user.session.UserSession;
import app.messaging.ActionReceiveListener;

@RunWith(RobolectricTestRunner.class)
public class CallReceiversTest {

    @Test
    public void aMissedCallNotificationTapClearsItAndOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Posts the missed-call notification. It is expected under id 1374, and the counter map
        // then holds a count of 1 under the same key.
        CallNotificationController.getInstance().setUpMissCallNotificationDuringLiveRunning("Bob", 1, "c1", 1000);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        assertEquals(Integer.valueOf(1), CallSettings.getMissCallCounterMap().get(1374));

        // Robolectric does not fire pending intents. The test takes the intent saved in the
        // notification's content intent and hands it to MissCallReciver itself.
        Intent tap = shadowOf(shadowOf(manager).getNotification(1374).contentIntent).getSavedIntent();
        new MissCallReciver().onReceive(app, tap);
        // The tap must cancel the notification and drop its counter entry, not just reset the
        // count to zero.
        assertEquals(0, shadowOf(manager).size());
        assertNull(CallSettings.getMissCallCounterMap().get(1374));
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith("HomeActivity"));
    }

    @Test
    public void aCallEventForThisAccountIsKeptAndTheEndClearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver compares self_utid against this id to decide whether an event belongs to
        // the signed-in account.
        long me = UserSession.getInstance(app).getOwnerUserTableId();
        Intent ringing = new Intent().putExtra("self_utid", me).putExtra("event_type", 1)
                .putExtra("utid", 77L).putExtra("name", "Bob").putExtra("time", 5L);
        // Event type 1 stores the caller's id and name in the CallStateManager singleton.
        new CallEventReceiver().onReceive(app, ringing);
        assertEquals(Long.valueOf(77), CallStateManager.getInstance().getCallerUtId());
        assertEquals("Bob", CallStateManager.getInstance().getFriendName());

        // An end event for another account (me + 1) must be ignored, so the stored name survives.
        new CallEventReceiver().onReceive(app, new Intent().putExtra("self_utid", me + 1).putExtra("event_type", 2));
        assertEquals("Bob", CallStateManager.getInstance().getFriendName());
        new CallEventReceiver().onReceive(app, new Intent().putExtra("self_utid", me).putExtra("event_type", 2));
        // The same end event for this account clears the stored caller.
        assertNull(CallStateManager.getInstance().getFriendName());
    }

    @Test
    public void theBypassHandsTheCallAnswerToItsListener() throws Exception {
        final List<ServerMessage> got = new ArrayList<>();
        final CountDownLatch latch = new CountDownLatch(1);
        // Registers a listener for action 174. The latch lets the test wait for a delivery that
        // may come on another thread.
        CallSignalHub.getInstance().startBypass(174, new ActionReceiveListener() {
            @Override
            public void onReceivedMessage(ServerMessage serverMessage) {
                got.add(serverMessage);
                latch.countDown();
            }

            @Override
            public void onLocalDataReceived(int action, Object data) {
            }
        });
        // JSONObject.put declares JSONException, which is why the test method declares throws
        // Exception.
        ServerMessage answer = new ServerMessage(174, new JSONObject().put("sucs", true));
        CallSignalHub.getInstance().addData(answer);
        // The test fails if nothing arrives within 5 s.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // assertSame requires the very object that was added, not a copy.
        assertSame(answer, got.get(0));
    }

    @Test
    public void headsetAndPlayerBroadcastsReachTheCallScreens() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> events = new ArrayList<>();
        // A method reference serves as the screen's callback and records every event value it
        // receives.
        CallReceiverManager.ReceiverCallback screen = events::add;
        CallReceiverManager.getInstance().addReceiverListener(screen);
        // Headset plugged in (state 1).
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        app.sendBroadcast(new Intent("com.lantazo.ring.AudioPlayer.EXTRA_AUDIO_PLAYER"));
        // Idling the main looper delivers the queued broadcasts to the receivers.
        shadowOf(Looper.getMainLooper()).idle();
        CallReceiverManager.getInstance().removeReceiverListener(screen);
        // This unplug (state 0) is sent after the listener is removed, so it must not be recorded.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        assertEquals(Integer.valueOf(1), events.get(0));
        // The plug gives event 1 and the player broadcast gives event 423, in that order.
        assertEquals(Integer.valueOf(423), events.get(1));
        assertFalse(events.contains(0));
    }
}
