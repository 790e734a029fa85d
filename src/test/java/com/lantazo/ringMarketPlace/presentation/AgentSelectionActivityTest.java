/*
 * Robolectric tests of choosing an agent, each with a fresh test server, a signed-in buyer and one
 * agent user added in setUp. On start the screen asks for agents with request 998. One test
 * confirms first with no row picked and then with the agent picked. The other feeds a scanned code
 * back to the screen and expects a 998 search that carries it.
 */
package com.lantazo.ringMarketPlace.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ringMarketPlace.MarketTestSupport;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AgentSelectionActivityTest {
    private TestServer ts;
    /**
     * Added in setUp; its utId must come back in the chosen profile and its ringId is the scanned
     * value.
     */
    private StubServer.User agent;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        MarketTestSupport.signInBuyer(ts);
        agent = ts.server.addUser("Bob Agent", "880", "1711000003", "pass1234");
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** Confirming with no agent picked says so; a picked agent is handed back. */
    @Test
    public void confirm_needsAnAgentThenReturnsIt() throws Exception {
        AgentSelectionActivity activity = Robolectric.buildActivity(AgentSelectionActivity.class).setup().get();
        // Request 998 loads the agent list, and the Bob Agent row is awaited after it.
        assertNotNull(ts.server.awaitReceived(998, 20000));
        RecyclerView list = activity.findViewById(R.id.recycler_agent_list);
        assertTrue(ts.waitFor(() -> MarketTestSupport.findText(list, "Bob Agent") != null, 20000));

        activity.findViewById(R.id.confirm_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The message is looked for in the dialog's decor view, since the alert shows it in its
        // own window.
        assertNotNull(MarketTestSupport.findText(dialog.getWindow().getDecorView(), "Please select an agent"));
        // Dismissed so the screen is back at its list before the agent is picked.
        dialog.dismiss();

        ((android.view.View) MarketTestSupport.findText(list, "Bob Agent").getParent()).performClick();
        // Clicking the label's parent row picks the agent; confirming now must finish the screen
        // at once.
        activity.findViewById(R.id.confirm_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        Profile chosen = (Profile) result.getSerializableExtra(AgentSelectionActivity.EXTRA_SELECTED_AGENT_PROFILE);
        // The returned profile's table id must match the utId of the added user.
        assertEquals(agent.utId, chosen.getUserTableId());
    }

    /** The scan button asks for a code with the request code the result is read under. */
    @Test
    public void scan_resultSearchesForTheScannedAgent() throws Exception {
        AgentSelectionActivity activity = Robolectric.buildActivity(AgentSelectionActivity.class).setup().get();
        // The start-up 998 request is awaited first, so the list load has happened before the
        // search request is looked for.
        ts.server.awaitReceived(998, 20000);

        activity.findViewById(R.id.scan_qr).performClick();
        // The scan is started for a result; receiveResult below is given that same intent so the
        // result is matched to its request code.
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BarcodeScanningActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan result is the agent's ring id as text.
        Intent data = new Intent().putExtra(BarcodeScanningActivity.EXTRA_SCAN_RESULT, String.valueOf(agent.ringId));
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, data);

        // The search is matched on rid equal to the scanned value, within five seconds.
        assertNotNull(MarketTestSupport.awaitRequest(ts, 998, json -> String.valueOf(agent.ringId).equals(json.optString("rid")), 5000));
    }
}
