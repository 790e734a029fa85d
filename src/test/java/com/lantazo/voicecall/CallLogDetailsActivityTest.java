package com.lantazo.voicecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallLogDetailsActivityTest {
    private TestServer ts;
    private StubServer.User ann, bob;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000001", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        ts.server.openSession(bob);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /**
     * Ann calls Bob from their chat and hangs up: the chat shows the call message, whose tap
     * opens the call log.
     */
    private Intent fromChat() throws Exception {
        CallTestSupport.prepare();
        com.lantazo.messenger.activity.SingleFriendChatActivity chat = CallTestSupport.openChat(ann.utId, bob.utId, "Bob");
        OutgoingRingCallScreen call = CallTestSupport.tapCall(chat, R.id.chat_call_friend);
        // The call request reaching the server marks the call as placed; the main clock is then
        // moved on by ANSWER_DELAY_MS so work posted with that delay comes due before connection
        // is awaited.
        assertNotNull(ts.server.awaitReceived(174, 20000));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(CallSignaling.ANSWER_DELAY_MS));
        assertTrue(ts.waitFor(() -> com.lantazo.voicesdk.CallProperty.getInstance().isConnected(), 20000));
        // Rejecting ends the call, after which the chat holds exactly one message, the call
        // message.
        call.findViewById(R.id.img_reject_call).performClick();

        RecyclerView messages = chat.findViewById(R.id.recycle_main);
        assertTrue(ts.waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 1, 20000));
        // Measured exactly at 1080×1920 and laid out so the list has a child view for the message;
        // without a layout getChildAt(0) would return null.
        messages.measure(1080 | android.view.View.MeasureSpec.EXACTLY, 1920 | android.view.View.MeasureSpec.EXACTLY);
        messages.layout(0, 0, 1080, 1920);
        TextView callMessage = messages.getChildAt(0).findViewById(R.id.tv_call_message);
        assertTrue(callMessage.getText().toString().startsWith(chat.getString(R.string.outgoing_call)));
        // Earlier starts, such as the call screen, are cleared so the next started activity is the
        // one the message tap opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        callMessage.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallLogDetailsActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void showsTheCallsWithTheFriendAndHisPresence() throws Exception {
        CallLogDetailsActivity screen = Robolectric.buildActivity(CallLogDetailsActivity.class, fromChat()).setup().get();

        // Opening the screen sends a presence request, which must name Bob's utId; the label then
        // waits for the online text.
        JSONObject presenceAsked = ts.server.awaitReceived(199, 10000);
        assertNotNull(presenceAsked);
        assertEquals(bob.utId, presenceAsked.getLong("utId"));
        TextView presence = screen.findViewById(R.id.presence_status_tv);
        assertTrue(ts.waitFor(() -> screen.getString(R.string.online).contentEquals(presence.getText()), 10000));

        RecyclerView list = screen.findViewById(R.id.log_details_recyclerview);
        assertTrue(ts.waitFor(() -> list.getAdapter() != null, 20000));
        // one date heading and the call
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** The screen of a call message shows the call buttons; its call button calls the friend again. */
    @Test
    public void itsCallButtonCallsTheFriendAgain() throws Exception {
        CallLogDetailsActivity screen = Robolectric.buildActivity(CallLogDetailsActivity.class, fromChat()).setup().get();
        // isShown is true only if the view and every ancestor are visible, so this checks the
        // whole container is on screen.
        assertTrue(screen.findViewById(R.id.friendship_status_layout_container).isShown());
        android.view.View call = screen.findViewById(R.id.btn_call);
        assertTrue(call.isShown());
        call.performClick();
        // The new call request must name Bob as futId, and the call screen must be the next
        // activity started.
        assertEquals(bob.utId, ts.server.awaitReceived(174, 20000).getLong("futId"));
        assertEquals(OutgoingRingCallScreen.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A call from the call log carries the friend's name: minimized, its bubble shows it. */
    @Test
    public void aCallFromItShowsTheFriendsNameInItsBubble() throws Exception {
        CallLogDetailsActivity screen = Robolectric.buildActivity(CallLogDetailsActivity.class, fromChat()).setup().get();
        screen.findViewById(R.id.btn_call).performClick();
        OutgoingRingCallScreen call = Robolectric.buildActivity(OutgoingRingCallScreen.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TextView status = call.findViewById(R.id.shimmer_textview);
        assertTrue(ts.waitFor(() -> call.getString(R.string.call_ringing_text).contentEquals(status.getText()), 20000));
        // Overlay drawing is allowed so minimizing can add the bubble window.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        call.findViewById(R.id.img_minimize_screen).performClick();
        android.view.WindowManager windows = (android.view.WindowManager) call.getApplicationContext().getSystemService(android.content.Context.WINDOW_SERVICE);
        String shown = null;
        // Scans every view added to the window manager for the minimized-call container and reads
        // the friend name inside it.
        for (android.view.View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews()) {
            if (view.findViewById(R.id.video_call_minimize_view_container) != null) {
                shown = ((TextView) view.findViewById(R.id.friendName)).getText().toString();
            }
        }
        // The bubble is removed before asserting, so a failed check does not leave its window
        // behind for later tests.
        com.lantazo.voicecall.bubble.CallBubbleView.getIntance().removeBubbleView(0);
        assertEquals("Bob", shown);
    }

    /** The bar (the friend's name, the back control) is drawn above the header that scrolls under it. */
    @Test
    public void theBarIsDrawnAboveTheHeader() throws Exception {
        CallLogDetailsActivity screen = Robolectric.buildActivity(CallLogDetailsActivity.class, fromChat()).setup().get();
        // Runs pending work so layout and window positions are settled before hit-testing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.friendName, R.id.actionbar_back_selection_layout}) {
            android.view.View control = screen.findViewById(id);
            int[] at = new int[2];
            control.getLocationInWindow(at);
            // Hit-tests each control's centre; walking up from the top view there must reach the
            // control itself, otherwise another view covers it and top ends as null.
            android.view.View top = topViewAt(screen.getWindow().getDecorView(), at[0] + control.getWidth() / 2, at[1] + control.getHeight() / 2);
            while (top != null && top != control) {
                top = top.getParent() instanceof android.view.View ? (android.view.View) top.getParent() : null;
            }
            assertEquals(control, top);
        }
        float density = screen.getResources().getDisplayMetrics().density;
        // The back control must be at least 48 dp wide: at density 2.0 that is 96 px.
        assertTrue(screen.findViewById(R.id.actionbar_back_selection_layout).getWidth() >= 48 * density);
    }

    /** The view drawn last at a point of the window: the one a user sees and taps there. */
    private static android.view.View topViewAt(android.view.View view, int x, int y) {
        // Children are tried from last to first because later children draw over earlier ones; the
        // first visible child whose window bounds hold the point is descended into, and a plain
        // view, or a group with no such child, is the result.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                android.view.View child = group.getChildAt(i);
                int[] at = new int[2];
                child.getLocationInWindow(at);
                if (child.getVisibility() == android.view.View.VISIBLE && x >= at[0] && x < at[0] + child.getWidth()
                        && y >= at[1] && y < at[1] + child.getHeight()) {
                    return topViewAt(child, x, y);
                }
            }
        }
        return view;
    }
}
