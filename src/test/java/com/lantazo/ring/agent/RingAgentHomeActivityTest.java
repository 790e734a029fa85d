/*
 * Follows the path from the home hub's agent card to the agent home and on to the vote list, with
 * Ann signed in. Each click's started intent is taken from the shadow and used to build the next
 * screen. The last step confirms that the vote list asks the server for the user's agents and then
 * shows its button row.
 */
package com.lantazo.ring.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ringme.HomeActivity;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RingAgentHomeActivityTest {
    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ts.signIn(ts.server.addUser("Ann", "880", "1711000002", "pass1234"));
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** The hub's agent card opens the agent home, whose vote button opens the vote list. */
    @Test
    public void theAgentCardLeadsToTheVoteList() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops any intents the hub started while opening, so the next one read comes from the
        // card click.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.card_view_agent).performClick();
        Intent agentHome = shadowOf(home).getNextStartedActivity();
        assertEquals(RingAgentHomeActivity.class.getName(), agentHome.getComponent().getClassName());

        RingAgentHomeActivity screen = Robolectric.buildActivity(RingAgentHomeActivity.class, agentHome).setup().get();
        screen.findViewById(R.id.btn_agent_vote).performClick();
        Intent vote = shadowOf(screen).getNextStartedActivity();
        assertEquals(AgentVoteActivity.class.getName(), vote.getComponent().getClassName());

        AgentVoteActivity list = Robolectric.buildActivity(AgentVoteActivity.class, vote).setup().get();
        // ACTION_MY_AGENTS is the request the vote list is expected to send as it opens; the test
        // waits up to 20 s for it.
        assertNotNull(ts.server.awaitReceived(AgentVoteActivity.ACTION_MY_AGENTS, 20000));
        RecyclerView agents = list.findViewById(R.id.agent_vote_list);
        // The button row appears only once the list has bound its data.
        assertTrue(ts.waitFor(() -> agents.findViewById(R.id.btn_refer_txt) != null, 20000));
    }
}
