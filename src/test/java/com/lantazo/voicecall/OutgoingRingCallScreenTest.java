/*
 * Exercises the outgoing-call screen against the stub server, with Ann signed in as caller and Bob
 * as callee. Calls start either from CallHelper.startFriendCallActivity (dial) or from a chat's
 * call buttons opened through CallTestSupport. The tests then follow the status text, the requests
 * the server receives, CallSignaling.requests and the call log. Bob is reachable only after
 * ts.server.openSession(bob). His answer comes once the main looper clock is advanced by
 * CallSignaling.ANSWER_DELAY_MS.
 */
package com.lantazo.voicecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lantazo.baseclasses.CallLogItem;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;
import com.lantazo.voicesdk.CallProperty;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OutgoingRingCallScreenTest {
    private TestServer ts;
    private StubServer.User ann, bob;
    private Application app;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000001", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        // Runs after sign-in and resets the call engine, the recorded signalling, the posted
        // events and the listener lists, and binds both ring services.
        app = CallTestSupport.prepare();
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    private OutgoingRingCallScreen dial(long friendId, String name) {
        // This only starts an intent. Robolectric records it without launching it, so the screen
        // is built from the recorded intent.
        CallHelper.startFriendCallActivity(friendId, name, app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OutgoingRingCallScreen.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OutgoingRingCallScreen.class, intent).setup().get();
    }

    private static String status(OutgoingRingCallScreen screen) {
        // The shimmer text view is where the screen shows the call's progress, such as ringing or
        // offline.
        return ((TextView) screen.findViewById(R.id.shimmer_textview)).getText().toString();
    }

    @Test
    public void dialRingsConnectsAndHangsUp() throws Exception {
        // Opening Bob's session makes him reachable. The offline test below skips this step and
        // gets the offline status instead.
        ts.server.openSession(bob);
        OutgoingRingCallScreen screen = dial(bob.utId, "Bob");
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.tv_caller_name)).getText().toString());

        JSONObject request = ts.server.awaitReceived(174, 20000);
        // The server's copy of the call request (action 174) names the callee in futId.
        assertEquals(bob.utId, request.getLong("futId"));
        assertTrue(ts.waitFor(() -> screen.getString(R.string.call_ringing_text).equals(status(screen)), 20000));

        // Advances the main looper's clock by the answer delay, so the answer scheduled for Bob
        // runs and the call connects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CallSignaling.ANSWER_DELAY_MS));
        assertTrue(ts.waitFor(() -> screen.findViewById(R.id.chr_call_elapsed_time).getVisibility() == View.VISIBLE, 20000));

        screen.findViewById(R.id.img_reject_call).performClick();
        assertTrue(CallSignaling.requests.contains("bye:" + bob.utId));
        List<CallLogItem> logs = CallLogStore.getCallLogs(bob.utId);
        // Exactly one entry: the hang-up must not add a second log for the same call.
        assertEquals(1, logs.size());
        assertEquals(CallLogStore.OUTGOING, logs.get(0).getCallType());
        // The screen closes on a delay after the bye. One second of looper time lets that run
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anOfflineFriendIsShownAsOfflineAndLoggedAsUnanswered() throws Exception {
        // No session was opened for Bob, so the call never rings.
        OutgoingRingCallScreen screen = dial(bob.utId, "Bob");
        assertTrue(ts.waitFor(() -> screen.getString(R.string.user_offline).equals(status(screen)), 20000));
        List<CallLogItem> logs = CallLogStore.getCallLogs(bob.utId);
        assertEquals(1, logs.size());
        assertEquals(0, logs.get(0).getDuration());
        // An offline callee gets no signalling at all. The call is still logged, with duration 0.
        assertTrue(CallSignaling.requests.isEmpty());
    }

    /** Bob charges others 2 gold coins a minute; Ann, who holds 1, calls him from their chat. */
    @Test
    public void aPaidCallBeyondTheCallersBalanceEndsShowingThatBalance() throws Exception {
        // Bob's per-minute rate is 2 gold coins and Ann's wallet is set to 1, so she cannot pay
        // for a minute.
        com.lantazo.server.CallsActions.setCallRate(bob, 2, 2f);
        com.lantazo.server.WalletActions.wallet(ann).gold = 1;
        ts.server.openSession(bob);
        // The call starts from the chat's voice button, the way a user would place it.
        OutgoingRingCallScreen screen = CallTestSupport.tapCall(CallTestSupport.openChat(ann.utId, bob.utId, "Bob"), R.id.chat_call_friend);
        assertNotNull(ts.server.awaitReceived(174, 20000));
        // Bob as friend identity means the engine has taken up this call before the answer is
        // released.
        assertTrue(ts.waitFor(() -> CallProperty.getInstance().getFriendIdentity() == bob.utId, 20000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CallSignaling.ANSWER_DELAY_MS));
        String balance = screen.getString(R.string.gold_coin_balance, 1.0);
        // The expected text is the balance format with 1.0. The toast must contain it, and
        // String.valueOf covers a toast that has not appeared yet.
        assertTrue(ts.waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).contains(balance), 20000));
        assertTrue(CallSignaling.requests.contains("bye:" + bob.utId));
    }

    /** Bob charges others 2 gold coins a minute: the rate shows, though it came before Ann's calling screen was up. */
    @Test
    public void aPaidCallShowsItsRateThoughItCameBeforeTheScreen() throws Exception {
        com.lantazo.server.CallsActions.setCallRate(bob, 2, 2f);
        ts.server.openSession(bob);
        // clickCall returns the started intent without building the screen, so the engine can post
        // the rate before any screen exists.
        Intent started = CallTestSupport.clickCall(CallTestSupport.openChat(ann.utId, bob.utId, "Bob"), R.id.chat_call_friend);
        // the engine rings (event 10) just after it posts the rate
        assertTrue(ts.waitFor(() -> VoiceCallManager.getInstance().postedEvents.contains(10), 20000));
        // The screen is created only after event 10, so it has to pick up a rate that was posted
        // before it existed.
        OutgoingRingCallScreen screen = Robolectric.buildActivity(OutgoingRingCallScreen.class, started).setup().get();
        TextView rate = screen.findViewById(R.id.tv_call_charge);
        // The rate of 2f is shown as "2.0 Gold Coin / min", and the view must also be visible, not
        // just filled.
        assertTrue(ts.waitFor(() -> "2.0 Gold Coin / min".contentEquals(rate.getText()) && rate.isShown(), 10000));
    }

    /** A video call from the chat: the camera switch shows with its word under it. */
    @Test
    public void aVideoCallShowsTheCameraSwitchWithItsWord() {
        // prepare does not grant the camera, and a video call needs it.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        ts.server.openSession(bob);
        OutgoingRingCallScreen screen = CallTestSupport.tapCall(CallTestSupport.openChat(ann.utId, bob.utId, "Bob"), R.id.chat_video_friend);
        View control = screen.findViewById(R.id.img_switch_camera);
        assertTrue(control.isShown());
        // word() looks through the control's children for the first shown TextView.
        assertEquals(screen.getString(R.string.switch_camera), CallTestSupport.word(control));
    }

    /** During a voice call, holding the phone to the ear blanks the screen and taking it away lights it again. */
    @Test
    public void duringAVoiceCallTheProximitySensorBlanksTheScreen() throws Exception {
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        // Robolectric offers no proximity sensor by default, so one is created and added to the
        // shadow sensor manager.
        android.hardware.Sensor proximity = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        // Drops any registration left by an earlier test. The idle lets that work finish before
        // the call starts.
        com.lantazo.voicecall.receiver.ProximitySensorProcessor.getInstance().unregisterSensor();
        shadowOf(Looper.getMainLooper()).idle();
        ts.server.openSession(bob);
        OutgoingRingCallScreen screen = dial(bob.utId, "Bob");
        assertNotNull(ts.server.awaitReceived(174, 10000));
        assertTrue(ts.waitFor(() -> screen.getString(R.string.call_ringing_text).equals(status(screen)), 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CallSignaling.ANSWER_DELAY_MS));
        assertTrue(ts.waitFor(() -> screen.findViewById(R.id.chr_call_elapsed_time).getVisibility() == View.VISIBLE, 20000));
        // The processor singleton registers itself as a sensor listener only once the call is
        // connected.
        assertTrue(ts.waitFor(() -> shadowOf(sensors).hasListener(com.lantazo.voicecall.receiver.ProximitySensorProcessor.getInstance()), 20000));

        // A reading of 0 means something is near the sensor, and the app takes a wake lock. The
        // latest lock Robolectric saw must be held.
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(proximity, new float[]{0f}).build());
        android.os.PowerManager.WakeLock lock = org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock();
        assertNotNull(lock);
        assertTrue(lock.isHeld());

        // A reading of 5 means nothing is near, and the same lock must be released.
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(proximity, new float[]{5f}).build());
        assertFalse(lock.isHeld());
    }
}
