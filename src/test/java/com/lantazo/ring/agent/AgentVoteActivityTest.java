/*
 * Tests the agent vote list, with Ann signed in as the voter and Agent Bob as the user voted for.
 * The id field and vote button sit in a row inside the RecyclerView. The tests wait for that row,
 * type into its field, click the button, then look for action 1057 on the server.
 */
package com.lantazo.ring.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgentVoteActivityTest {
    private TestServer ts;
    /**
     * The user whose ring id is entered; this user is never signed in.
     */
    private StubServer.User agent;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        agent = ts.server.addUser("Agent Bob", "880", "1711000003", "pass1234");
        // Ann is the signed-in voter for both tests.
        ts.signIn(ann);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /**
     * The id field and button live inside the RecyclerView, so they exist only after the list has
     * bound that row; this waits up to 20 s for it.
     */
    private AgentVoteActivity openWithHeader() {
        AgentVoteActivity activity = Robolectric.buildActivity(AgentVoteActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.agent_vote_list);
        assertTrue(ts.waitFor(() -> list.findViewById(R.id.btn_refer_txt) != null, 20000));
        return activity;
    }

    /** Voting with an agent's ring id sends the vote and the agent then heads the list. */
    @Test
    public void voteWithRingId_listsTheAgent() throws Exception {
        AgentVoteActivity activity = openWithHeader();
        RecyclerView list = activity.findViewById(R.id.agent_vote_list);
        ((EditText) list.findViewById(R.id.edttxt_enter_refer_id)).setText(String.valueOf(agent.ringId));
        list.findViewById(R.id.btn_refer_txt).performClick();

        // awaitReceived blocks for up to 20 s and returns the request body, or null if none
        // arrives.
        JSONObject vote = ts.server.awaitReceived(1057, 20000);
        assertNotNull(vote);
        assertEquals(String.valueOf(agent.ringId), vote.getString("uId"));
        // Two rows: the header and the one agent that the vote added.
        assertTrue(ts.waitFor(() -> list.getAdapter().getItemCount() == 2, 20000));
    }

    /** An empty id is refused with a toast, and no vote is sent. */
    @Test
    public void emptyId_toastsAndSendsNothing() throws Exception {
        AgentVoteActivity activity = openWithHeader();
        RecyclerView list = activity.findViewById(R.id.agent_vote_list);
        ((EditText) list.findViewById(R.id.edttxt_enter_refer_id)).setText("   ");
        list.findViewById(R.id.btn_refer_txt).performClick();

        assertEquals(activity.getString(R.string.enter_agent_ring_id), ShadowToast.getTextOfLatestToast());
        // A 1 s wait that returns null shows nothing was sent in that time.
        assertNull(ts.server.awaitReceived(1057, 1000));
    }
}
