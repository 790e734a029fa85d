/*
 * Drives the incoming-call screen end to end against a stub server. Each test signs Ann in, resets
 * the call engine through CallTestSupport.prepare, and has the server offer a call from Bob, so
 * Ann's app launches IncomingRingCallScreen. Bob runs no app: his call request is built by hand
 * and passed straight to the server's handler. The tests then press the screen's controls (answer,
 * reject, quick message, voice-only slider) and check the signalling strings in
 * CallSignaling.requests, the CallLogStore entry, the chat history and which views are shown.
 */
package com.lantazo.voicecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.utils.CallSettings;
import com.lantazo.voicesdk.CallProperty;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.chat.db.ChatSmsDatabase;
import app.core.chat.model.ChatMessage;
import app.core.user.session.FriendRequestSender;

@RunWith(RobolectricTestRunner.class)
public class IncomingRingCallScreenTest {
    /**
     * All three are rebuilt for every test in setUp. Ann is the signed-in callee and Bob the
     * caller.
     */
    private TestServer ts;
    private StubServer.User ann, bob;
    private Application app;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000001", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        // Grants the microphone and phone-state permissions, clears engine state and listener
        // lists left by earlier tests, and binds both ring services, so every test starts from the
        // same state.
        app = CallTestSupport.prepare();
        // Ann's app talks to the server once, so the server knows where to reach her.
        FriendRequestSender.sendFriendOnlineOfflineStatus(bob.utId, 1);
        // Blocks up to 20 s until the server has logged action 199. Without it, the offer below
        // could go out before the server has a route to Ann's app.
        assertNotNull(ts.server.awaitReceived(199, 20000));
    }

    @After
    public void tearDown() {
        // Only the server is stopped here. The next test's prepare call resets the call
        // singletons.
        ts.stop();
    }

    private IncomingRingCallScreen ring() throws Exception {
        // The one-argument form rings as a voice call (callType 1).
        return ring(1);
    }

    /**
     * Bob calls Ann (callType 1 voice, 2 video): his app's call request (174, built here: Bob has
     * no app in this test) reaches the server, which offers the call to Ann (374); her app opens
     * the incoming screen.
     */
    private IncomingRingCallScreen ring(int callType) throws Exception {
        // Stands in for Bob's app: the request carries the callee (futId), a call id and the call
        // type, and is sent from Bob's user record.
        StubServer.Request call = new StubServer.Request();
        call.action = 174;
        call.user = bob;
        call.server = ts.server;
        call.json = new JSONObject().put("actn", 174).put("futId", ann.utId).put("callID", "call-1").put("calT", callType);
        // Calls the server's 174 handler directly. A false "sucs" means the server refused to
        // place the call, and the test stops here.
        assertTrue(((JSONObject) ts.server.handler(174).handle(call)).getBoolean("sucs"));
        // Bob becoming the engine's friend identity shows that the server's offer reached Ann's
        // app.
        assertTrue(ts.waitFor(() -> CallProperty.getInstance().getFriendIdentity() == bob.utId, 20000));
        Intent intent = null;
        // The screen is started asynchronously after the engine state changes. This polls up to 50
        // times, about 2.5 s in all, using waitFor with an always-false condition as a 50 ms
        // pause.
        for (int i = 0; i < 50 && intent == null; i++) {
            ts.waitFor(() -> false, 50);
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(intent);
        assertEquals(IncomingRingCallScreen.class.getName(), intent.getComponent().getClassName());
        // The extra defaults to false, so an intent without it fails here just as one that carries
        // false does.
        assertTrue(intent.getBooleanExtra(CallSettings.EXTRA_NEW_ACTIVITY_SESSION, false));
        return Robolectric.buildActivity(IncomingRingCallScreen.class, intent).setup().get();
    }

    @Test
    public void answeringConnectsAndHangingUpLogsTheCall() throws Exception {
        // Answer and hang-up use separate buttons. The reject button also ends a call that is
        // already connected.
        IncomingRingCallScreen screen = ring();
        screen.findViewById(R.id.img_answer_call).performClick();
        // The answer request is recorded as "answer:<callerId>:<type>". Type 1 means the call is
        // answered as voice.
        assertTrue(CallSignaling.requests.contains("answer:" + bob.utId + ":1"));
        assertTrue(CallProperty.getInstance().isConnected());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chr_call_elapsed_time).getVisibility());
        // Once connected, the elapsed-time chronometer shows and the drag area for answering is
        // hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.incoming_call_dragview_container).getVisibility());

        screen.findViewById(R.id.img_reject_call).performClick();
        assertTrue(CallSignaling.requests.contains("bye:" + bob.utId));
        // The newest log entry for Bob must be typed INCOMING even though Ann ended the call.
        assertEquals(CallLogStore.INCOMING, CallLogStore.getCallLogs(bob.utId).get(0).getCallType());
        // the callee's chat with the caller gets the call message too
        ChatMessage last = ChatSmsDatabase.getChatSmsDatabaseInstance()
                .getFriendChatHistory(bob.utId, 0, 1, screen, ann.utId).get(0).getMessageDTO();
        // The call message is recognised by message type 16 and by text starting with the
        // incoming-call string, not by its full text.
        assertEquals(16, last.getMessageType());
        assertTrue(last.getMessage().startsWith(screen.getString(R.string.incoming_call)));
    }

    @Test
    public void rejectingSendsBusy() throws Exception {
        IncomingRingCallScreen screen = ring();
        // This control is pressed before answering, so Bob gets "busy" rather than "bye", and the
        // log records a zero duration.
        screen.findViewById(R.id.img_reject_or_receive).performClick();
        assertTrue(CallSignaling.requests.contains("busy:" + bob.utId));
        assertEquals(0, CallLogStore.getCallLogs(bob.utId).get(0).getDuration());
    }

    @Test
    public void aQuickMessageDeclinesWithThatMessage() throws Exception {
        IncomingRingCallScreen screen = ring();
        screen.findViewById(R.id.quick_chat_response).performClick();
        // The quick-message button opens an AlertDialog listing the canned replies. The test takes
        // the latest dialog Robolectric saw.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        shadowOf(dialog).clickOnItem(0);
        String first = screen.getResources().getStringArray(R.array.quick_busy_messages)[0];
        // The chosen text follows the caller id in the recorded request, so item 0 must match the
        // first entry of quick_busy_messages.
        assertTrue(CallSignaling.requests.contains("busyMessage:" + bob.utId + ":" + first));
    }

    /** Ann charges others 2 gold coins a minute and Bob holds 1: answering his call ends it showing that balance. */
    @Test
    public void aPaidCallBeyondTheCallersBalanceEndsOnAnswer() throws Exception {
        // Ann's rate is set on the server and Bob's wallet holds 1 gold coin, below the 2-a-minute
        // rate.
        com.lantazo.server.CallsActions.setCallRate(ann, 2, 2f);
        com.lantazo.server.WalletActions.wallet(bob).gold = 1;
        IncomingRingCallScreen screen = ring();
        screen.findViewById(R.id.img_answer_call).performClick();
        // The expected text uses the app's own format string with Bob's 1 coin passed as 1.0. The
        // toast only has to contain it.
        String balance = screen.getString(R.string.gold_coin_balance, 1.0);
        // String.valueOf turns a missing toast into the text "null", so polling before any toast
        // appears fails the check instead of throwing.
        assertTrue(ts.waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).contains(balance), 20000));
        // The paid call is ended by a bye to Bob right after the balance shows.
        assertTrue(CallSignaling.requests.contains("bye:" + bob.utId));
    }

    /** An answered video call: minimize and the camera switch show with their words under them. */
    @Test
    public void anAnsweredVideoCallShowsMinimizeAndTheCameraSwitchWithTheirWords() throws Exception {
        // prepare grants only the audio and phone-state permissions, so video tests add the camera
        // permission themselves.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        IncomingRingCallScreen screen = ring(2);
        screen.findViewById(R.id.img_answer_call).performClick();
        View minimize = screen.findViewById(R.id.img_minimize_screen);
        assertTrue(minimize.isShown());
        // word() returns the text of the first shown TextView inside the control, or "" when there
        // is none.
        assertEquals(screen.getString(R.string.minimize), CallTestSupport.word(minimize));
        View camera = screen.findViewById(R.id.img_switch_camera);
        assertTrue(camera.isShown());
        assertEquals(screen.getString(R.string.switch_camera), CallTestSupport.word(camera));
    }

    /** A video call answered by sliding "answer with voice only" is answered as a voice call. */
    @Test
    public void slidingToAnswerWithVoiceOnlyAnswersAVideoCallAsVoice() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        IncomingRingCallScreen screen = ring(2);
        View slider = screen.findViewById(R.id.img_answer_with_voice_only);
        assertTrue(slider.isShown());
        // The drag runs from x = 0 to the full display width, the farthest a slide can go.
        float end = screen.getResources().getDisplayMetrics().widthPixels;
        // A DOWN at time 0 and x 0, then a MOVE 10 ms later at the far edge, form the whole
        // gesture. No UP event is sent.
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, end, 0, 0));
        // The call was offered as video (2), but the answer is recorded with type 1, that is, as
        // voice.
        assertTrue(CallSignaling.requests.contains("answer:" + bob.utId + ":1"));
    }
}
