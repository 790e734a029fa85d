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
        CallTestSupport.freshCallLog();
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** Ann opens her chat with Bob, whose saved history holds a call, and taps the call message. */
    private Intent fromChat() {
        app.core.chat.model.ChatMessage call = new app.core.chat.model.ChatMessage();
        call.setPacketID("call-1");
        call.setFriendId(bob.utId);
        call.setUserId(ann.utId);
        call.setMessage("Outgoing call");
        call.setMessageType(16);
        call.setMessageDate(System.currentTimeMillis());
        app.core.chat.db.ChatSmsDatabase.getChatSmsDatabaseInstance().addFriendHistory(call, ann.utId);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.lantazo.messenger.activity.SingleFriendChatActivity.class);
        open.putExtra("friendId", bob.utId);
        open.putExtra("current_sender", ann.utId);
        open.putExtra("contactName", "Bob");
        com.lantazo.messenger.activity.SingleFriendChatActivity chat =
                Robolectric.buildActivity(com.lantazo.messenger.activity.SingleFriendChatActivity.class, open).setup().get();
        RecyclerView messages = chat.findViewById(R.id.recycle_main);
        assertTrue(ts.waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 1, 10000));
        messages.measure(1080 | android.view.View.MeasureSpec.EXACTLY, 1920 | android.view.View.MeasureSpec.EXACTLY);
        messages.layout(0, 0, 1080, 1920);
        TextView callMessage = messages.getChildAt(0).findViewById(R.id.tv_call_message);
        assertTrue(callMessage.getText().toString().startsWith("Outgoing call"));
        callMessage.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallLogDetailsActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void showsTheCallsWithTheFriendAndHisPresence() throws Exception {
        CallLogStore.addOutgoingCallLog("c1", bob.utId, "Bob", 65000, 1, 0);
        CallLogStore.addMissedCallLog("c2", bob.utId, "Bob", 0, 0, 2, 0);
        CallLogDetailsActivity screen = Robolectric.buildActivity(CallLogDetailsActivity.class, fromChat()).setup().get();

        JSONObject presenceAsked = ts.server.awaitReceived(199, 10000);
        assertNotNull(presenceAsked);
        assertEquals(bob.utId, presenceAsked.getLong("utId"));
        TextView presence = screen.findViewById(R.id.presence_status_tv);
        assertTrue(ts.waitFor(() -> screen.getString(R.string.online).contentEquals(presence.getText()), 10000));

        RecyclerView list = screen.findViewById(R.id.log_details_recyclerview);
        assertTrue(ts.waitFor(() -> list.getAdapter() != null, 20000));
        // one date heading and the two calls
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
