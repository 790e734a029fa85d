/*
 * Walks a friend request through both sides. The stub server, acting for Bob, pushes a 327 packet
 * to Ann's app, which must list one incoming request without yet making Bob a friend. Accepting it
 * must move Bob to friends, empty the incoming list and set Bob's stub entry for Ann to 1.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import com.lantazo.ring.App;
import com.lantazo.ringme.FriendActions;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Friends: a request relayed from another user arrives as incoming (327); accepting it (129) makes a friend. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestFlowTest {

    private TestServer ts;
    private StubServer.User ann;
    private StubServer.User bob;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        ts.signIn(ann);
        // any request tells the server where Ann's app listens
        FriendRequestSender.sendFetchMySettingsRequest("test", String.valueOf(ann.ringId));
        assertNotNull(ts.server.awaitReceived(28, 20000));
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    @Test
    public void relayedRequestIsIncomingAndAcceptingItMakesAFriend() throws Exception {
        // Bob asks to be Ann's friend: the server relays it to Ann's app as 327
        ts.server.openSession(bob);
        // The stub holds 3 on Bob's side and 2 on Ann's before the relay; the packet's frnS of 2
        // matches Ann's side.
        bob.friends.put(ann.utId, 3);
        ann.friends.put(bob.utId, 2);
        assertTrue(ts.server.send(ann, 327, bob.profileJson().put("frnS", 2).put("actn", 327).put("sucs", true)));

        UserSession session = UserSession.getInstance(App.getContext());
        assertTrue(ts.waitFor(() -> session.getIncomingFriendListSize() == 1, 20000));
        assertFalse(session.isFriend(bob.utId));

        FriendActions.sendAcceptUpdateWithUtID("test", bob.utId, null);
        assertTrue(ts.waitFor(() -> session.isFriend(bob.utId), 20000));
        // Accepting removes the request from the incoming list as well as adding the friend.
        assertEquals(0, session.getIncomingFriendListSize());
        assertEquals(Integer.valueOf(1), bob.friends.get(ann.utId));
    }
}
