/*
 * Checks the deactivation flow end to end against a stub server with one signed-in user: the
 * reasons list fills from the server, a chosen reason followed by a positive verification result
 * sends the deactivation, and the server marks the account. The test supplies the verification
 * result itself through onActivityResult instead of running the verification screen.
 */
package com.lantazo.ring.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Deactivation: the server's reasons are listed (321); a verified choice deactivates the account (289). */
@RunWith(RobolectricTestRunner.class)
public class AccountDeactivateActivityTest {

    private TestServer ts;
    /**
     * Kept as a field so the test can read the server's record of the user after the deactivation
     * request.
     */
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
    public void reasonsAreListedAndAVerifiedChoiceDeactivates() throws Exception {
        AccountDeactivateActivity activity = Robolectric.buildActivity(AccountDeactivateActivity.class).setup().get();
        final RecyclerView reasons = activity.findViewById(R.id.deactivate_rv);
        // The test waits for exactly two reasons before it picks one.
        assertTrue(ts.waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getItemCount() == 2, 10000));

        // Reason 2 is chosen; the same number is expected as re in the request and as the stored
        // deactivated value.
        activity.onReasonSelected(2);
        // the verification screen answers with the number verified
        activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("returnISVerified", true));
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(289) != null, 10000));
        assertEquals(2, ts.server.lastReceived(289).getInt("re"));
        // Polls the server's user record for up to 20 s until it holds 2, the chosen reason.
        assertTrue(ts.waitFor(() -> Integer.valueOf(2).equals(ann.data.get("deactivated")), 20000));
    }
}
