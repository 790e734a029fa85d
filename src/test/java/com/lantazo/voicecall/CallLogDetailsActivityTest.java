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
import com.lantazo.voicecall.utils.CallSettings;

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

    /** The extras the chat screen's call message starts it with (SingleFriendChatActivity.startCallDetailsActivity). */
    private Intent fromChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallLogDetailsActivity.class);
        intent.putExtra(CallSettings.friendIdKey, bob.utId);
        intent.putExtra(CallSettings.friendNameKey, "Bob");
        intent.putExtra(CallSettings.profileTypeKey, 1);
        intent.putExtra(CallSettings.senderIdKey, ann.utId);
        return intent;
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
        assertTrue(ts.waitFor(() -> list.getAdapter() != null, 2000));
        // one date heading and the two calls
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
