/*
 * Tests the floating bubble that replaces a minimized call screen. setUp places a connected voice
 * call from Ann's chat to Bob, with overlay drawing allowed. Each test minimizes the screen and
 * finds the bubble among the views added to the window manager. From there it either double-taps
 * the bubble to reopen the call screen or ends the call with the bubble's own button. Either way
 * the bubble must be gone afterwards.
 */
package com.lantazo.voicecall.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.CallLogStore;
import com.lantazo.voicecall.CallSignaling;
import com.lantazo.voicecall.CallTestSupport;
import com.lantazo.voicecall.OutgoingRingCallScreen;
import com.lantazo.voicecall.utils.CallSettings;
import com.lantazo.voicesdk.CallProperty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallBubbleViewTest {
    private TestServer ts;
    private StubServer.User bob;
    private Application app;
    /**
     * The connected call screen, built in setUp and minimized by each test.
     */
    private OutgoingRingCallScreen screen;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000001", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        ts.server.openSession(bob);
        app = CallTestSupport.prepare();
        // Allows drawing over other apps, so the app can add the bubble to the window manager.
        ShadowSettings.setCanDrawOverlays(true);
        // A connected call with Bob, no contact of Ann's, from their chat's call button.
        screen = CallTestSupport.tapCall(CallTestSupport.openChat(ann.utId, bob.utId, "Bob"), R.id.chat_call_friend);
        assertNotNull(ts.server.awaitReceived(174, 20000));
        // Waits until the engine has taken up the call with Bob, so the answer delay below applies
        // to this call.
        assertTrue(ts.waitFor(() -> CallProperty.getInstance().getFriendIdentity() == bob.utId, 20000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CallSignaling.ANSWER_DELAY_MS));
        // Each test starts from a connected call, not a ringing one.
        assertTrue(ts.waitFor(() -> CallProperty.getInstance().isConnected(), 20000));
    }

    @After
    public void tearDown() {
        // Removes the bubble held by the CallBubbleView singleton, so none carries over into the
        // next test.
        CallBubbleView.getIntance().removeBubbleView(0);
        ts.stop();
    }

    /**
     * Looks through every view the shadow window manager holds and picks the one that contains the
     * bubble container. Returns null when no bubble is shown.
     */
    private View bubble() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        for (View view : views) {
            if (view.findViewById(R.id.video_call_minimize_view_container) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void minimizeShowsTheBubbleAndADoubleTapReopensTheCallWithTheName() {
        screen.findViewById(R.id.img_minimize_screen).performClick();
        View bubble = bubble();
        assertNotNull(bubble);
        View container = bubble.findViewById(R.id.video_call_minimize_view_container);
        // Two clicks in a row count as the double tap that reopens the call.
        container.performClick();
        container.performClick();
        // The reopened screen is only recorded as a started intent, so it is built by hand below.
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(OutgoingRingCallScreen.class.getName(), reopen.getComponent().getClassName());
        // The friend id travels as an extra. The default of 0 makes a missing extra fail the
        // check.
        assertEquals(bob.utId, reopen.getLongExtra(CallSettings.EXTRA_FRIEND_ID, 0));
        // Reopening the call must also take the bubble off the screen.
        assertEquals(null, bubble());
        OutgoingRingCallScreen reopened = Robolectric.buildActivity(OutgoingRingCallScreen.class, reopen).setup().get();
        // The reopened screen must show the friend's name, as the original screen did.
        assertEquals("Bob", ((TextView) reopened.findViewById(R.id.tv_caller_name)).getText().toString());
    }

    @Test
    public void endingFromTheBubbleHangsUpAndLogsTheCall() {
        screen.findViewById(R.id.img_minimize_screen).performClick();
        // Ends the call from the bubble without going back to the call screen.
        bubble().findViewById(R.id.call_mini_end_button).performClick();
        assertTrue(CallSignaling.requests.contains("bye:" + bob.utId));
        // The hang-up from the bubble is logged like any other: an OUTGOING entry for Bob.
        assertEquals(CallLogStore.OUTGOING, CallLogStore.getCallLogs(bob.utId).get(0).getCallType());
        assertEquals(null, bubble());
    }
}
