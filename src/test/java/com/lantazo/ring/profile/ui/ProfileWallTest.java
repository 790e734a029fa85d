package com.lantazo.ring.profile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
public class ProfileWallTest {
    private TestServer ts;
    private StubServer.User bob;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob Stone", "880", "1711000003", "pass1234");
        ts.signIn(ann);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /**
     * Another user's wall, opened the way a name tap opens it (with the name the tap knew): his
     * details are asked for (204), his full name from the server heads the wall, and Add friend,
     * shown once his friendship status is known, sends the request (127).
     */
    @Test
    public void friendsWall_showsNameAndSendsFriendRequest() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = ProfileLauncher.getIntentForStartMainProfile(home, bob.utId, String.valueOf(bob.ringId), "Bob", 0);
        NewProfileRecycle activity = Robolectric.buildActivity(NewProfileRecycle.class, intent).setup().get();

        JSONObject detailsRequest = ts.server.awaitReceived(204, 20000);
        assertNotNull(detailsRequest);
        assertEquals(bob.utId, detailsRequest.getLong("utId"));
        TextView fullName = activity.findViewById(R.id.p_txt_profile_full_big_name);
        assertTrue(ts.waitFor(() -> "Bob Stone".equals(fullName.getText().toString()), 10000));

        View addFriend = activity.findViewById(R.id.add_friend_btn);
        assertTrue(ts.waitFor(() -> addFriend.getVisibility() == View.VISIBLE, 20000));
        addFriend.performClick();
        JSONObject request = ts.server.awaitReceived(127, 20000);
        assertNotNull(request);
        assertEquals(bob.utId, request.getLong("utId"));
    }
}
