/*
 * Exercises the packet engine end to end against the stub server. FriendRequestSender builds and
 * sends a request, and the reply is routed to a listener registered for its action. Packets the
 * server has not acknowledged are resent. ShareHelper.sessionMap holds unacknowledged packets, so
 * an empty map means every sent packet was acknowledged, and the resend test relies on it both
 * filling and emptying.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;

import com.lantazo.ring.ShareHelper;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** The packet engine: send, acknowledge, resend, receive and hand to the listeners. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationProviderTest {

    private TestServer ts;
    private StubServer.User ann;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    @Test
    public void requestReachesServerEncryptedAndReplyReachesListenerByPacketId() throws Exception {
        // The handler for 4242 replies with the text, a slash and the sender's name, so "hello"
        // from Ann comes back as "hello/Ann".
        ts.server.on(4242, r -> r.reply(true).put("echo", r.json.optString("text") + "/" + r.user.name));
        final CopyOnWriteArrayList<ServerMessage> got = new CopyOnWriteArrayList<>();
        ActionReceiveListener listener = got::add;
        // The processor is a shared singleton; the finally block removes the listener so it cannot
        // receive packets in later tests.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(new int[]{4242}, listener);
        try {
            JSONObject json = FriendRequestSender.newRequest(4242).put("text", "hello");
            String packetId = FriendRequestSender.send(4, json);

            assertTrue(ts.waitFor(() -> !got.isEmpty(), 20000));
            ServerMessage reply = got.get(0);
            // The reply is matched to its request by the client packet id that send returned.
            assertEquals(packetId, reply.getClientPacketID());
            assertEquals("hello/Ann", reply.getJsonObject().getString("echo"));
            // the server acknowledged the packet, so nothing is left to resend
            assertTrue(ts.waitFor(() -> ShareHelper.sessionMap.isEmpty(), 20000));
        } finally {
            DataPacketQueueProcessor.getInstance().removeActionReceiveListener(new int[]{4242}, listener);
        }
    }

    @Test
    public void largeRequestIsCutIntoChunksAndJoinedAgain() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 3000; i++) {
            // Cycles the alphabet: i = 27 gives 'a' + 1, so 'b', and 3000 characters repeat it
            // about 115 times.
            text.append((char) ('a' + i % 26));
        }
        FriendRequestSender.send(4, FriendRequestSender.newRequest(4243).put("text", text.toString()));
        JSONObject received = ts.server.awaitReceived(4243, 20000);
        assertNotNull(received);
        // The server must hold the full string, character for character.
        assertEquals(text.toString(), received.getString("text"));
    }

    @Test
    public void unacknowledgedPacketIsSentAgain() throws Exception {
        final AtomicInteger seen = new AtomicInteger();
        ts.server.on(4244, r -> {
            seen.incrementAndGet();
            // Counts arrivals and returns no reply.
            return null;
        });
        // first sent to a port where nobody listens, the packet stays unacknowledged in
        // sessionMap; pointed back at the server, the resend (every 3 s) reaches it and the
        // server's acknowledgement clears the entry
        int realPort = com.lantazo.utils.PreferenceUtils.getInt("comPort", 0);
        // Any port other than the server's will do; stepping down instead of up keeps 65535 from
        // becoming 65536, one past the last valid port.
        com.lantazo.utils.PreferenceUtils.putInt("comPort", realPort + 1 == 65536 ? realPort - 1 : realPort + 1);
        FriendRequestSender.send(4, FriendRequestSender.newRequest(4244));
        assertTrue(ts.waitFor(() -> !ShareHelper.sessionMap.isEmpty(), 20000));
        // the pending packet is pointed at the server again, as the sender does after a lookup
        for (ResendablePacket p : ShareHelper.sessionMap.values()) {
            p.getPacket().setPort(realPort);
        }
        // The stored port is restored so later sends go to the server.
        com.lantazo.utils.PreferenceUtils.putInt("comPort", realPort);
        assertTrue(ts.waitFor(() -> seen.get() >= 1, 20000));
        assertTrue(ts.waitFor(() -> ShareHelper.sessionMap.isEmpty(), 20000));
    }
}
