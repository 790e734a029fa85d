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
    private TestServer ts;
    private StubServer.User ann, bob;
    private Application app;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000001", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        app = CallTestSupport.prepare();
        // Ann's app talks to the server once, so the server knows where to reach her.
        FriendRequestSender.sendFriendOnlineOfflineStatus(bob.utId, 1);
        assertNotNull(ts.server.awaitReceived(199, 20000));
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** Bob calls Ann: the server offers the call (374) and the app opens the incoming screen. */
    private IncomingRingCallScreen ring() throws Exception {
        JSONObject offer = new JSONObject().put("actn", 374).put("sucs", true).put("futId", bob.utId).put("fn", "Bob")
                .put("dvc", 2).put("swIp", StubServer.HOST).put("swPr", 1250).put("callID", "call-1").put("calT", 1)
                .put("psnc", 2).put("tm", 1000L);
        assertTrue(ts.server.send(ann, 374, offer));
        assertTrue(ts.waitFor(() -> CallProperty.getInstance().getFriendIdentity() == bob.utId, 20000));
        Intent intent = null;
        for (int i = 0; i < 50 && intent == null; i++) {
            ts.waitFor(() -> false, 50);
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(intent);
        assertEquals(IncomingRingCallScreen.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(CallSettings.EXTRA_NEW_ACTIVITY_SESSION, false));
        return Robolectric.buildActivity(IncomingRingCallScreen.class, intent).setup().get();
    }

    @Test
    public void answeringConnectsAndHangingUpLogsTheCall() throws Exception {
        IncomingRingCallScreen screen = ring();
        screen.findViewById(R.id.img_answer_call).performClick();
        assertTrue(CallSignaling.requests.contains("answer:" + bob.utId + ":1"));
        assertTrue(CallProperty.getInstance().isConnected());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chr_call_elapsed_time).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.incoming_call_dragview_container).getVisibility());

        screen.findViewById(R.id.img_reject_call).performClick();
        assertTrue(CallSignaling.requests.contains("bye:" + bob.utId));
        assertEquals(CallLogStore.INCOMING, CallLogStore.getCallLogs(bob.utId).get(0).getCallType());
        // the callee's chat with the caller gets the call message too
        ChatMessage last = ChatSmsDatabase.getChatSmsDatabaseInstance()
                .getFriendChatHistory(bob.utId, 0, 1, screen, ann.utId).get(0).getMessageDTO();
        assertEquals(16, last.getMessageType());
        assertTrue(last.getMessage().startsWith(screen.getString(R.string.incoming_call)));
    }

    @Test
    public void rejectingSendsBusy() throws Exception {
        IncomingRingCallScreen screen = ring();
        screen.findViewById(R.id.img_reject_or_receive).performClick();
        assertTrue(CallSignaling.requests.contains("busy:" + bob.utId));
        assertEquals(0, CallLogStore.getCallLogs(bob.utId).get(0).getDuration());
    }

    @Test
    public void aQuickMessageDeclinesWithThatMessage() throws Exception {
        IncomingRingCallScreen screen = ring();
        screen.findViewById(R.id.quick_chat_response).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        shadowOf(dialog).clickOnItem(0);
        String first = screen.getResources().getStringArray(R.array.quick_busy_messages)[0];
        assertTrue(CallSignaling.requests.contains("busyMessage:" + bob.utId + ":" + first));
    }
}
