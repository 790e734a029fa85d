/*
 * Checks CreateChannelActivity with Ann signed in. A named channel is sent to the stub under 311,
 * LiveCongratulationActivity is started, and the session counts the new page as Ann's. A blank
 * name brings up an alert and sends no 311 request.
 */
package com.lantazo.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import app.core.user.session.UserSession;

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
import org.robolectric.shadows.ShadowAlertDialog;

/** Channel creation: the name goes to the server (311), the new page is kept and congratulated. */
@RunWith(RobolectricTestRunner.class)
public class CreateChannelActivityTest {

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
    public void namedChannelIsCreatedAndItsPageKept() throws Exception {
        CreateChannelActivity activity = Robolectric.buildActivity(CreateChannelActivity.class, new Intent().putExtra("ext_crt_chnl_for", 2)).setup().get();
        ((EditText) activity.findViewById(R.id.acc_channel_name_ET)).setText("Ann Live");
        activity.findViewById(R.id.acc_done_BTN).performClick();

        // Returns the request the stub got, or null after 20 seconds.
        JSONObject request = ts.server.awaitReceived(311, 20000);
        assertNotNull(request);
        assertEquals("Ann Live", request.getString("nm"));
        // The next screen starts only after the reply comes back, so the test polls for it.
        assertTrue(ts.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000));
        assertEquals(LiveCongratulationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The page id checked is Ann's utId plus 500000; the assertion holds only while the
        // created page carries that id.
        assertTrue(UserSession.getInstance(activity).getPageHelper().isMyPage(ann.utId + 500000));
    }

    @Test
    public void emptyNameAsksForOneAndSendsNothing() throws Exception {
        CreateChannelActivity activity = Robolectric.buildActivity(CreateChannelActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.acc_channel_name_ET)).setText("  ");
        activity.findViewById(R.id.acc_done_BTN).performClick();
        // The wait's result is not asserted; the null check below fails the test if no alert
        // appeared.
        ts.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.acc_provide_channel_name), shadowOf(dialog).getMessage().toString());
        // A short 500 ms wait is enough to show nothing was sent, since the alert has already come
        // up.
        assertNull(ts.server.awaitReceived(311, 500));
    }
}
