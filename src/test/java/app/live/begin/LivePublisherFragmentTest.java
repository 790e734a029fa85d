/*
 * Drives the publisher screen through a whole broadcast against the test server. Ann signs in and
 * presses the begin button, which leads to server action 2000 and a stream id. The start button
 * then sends 2001 and registers her as publisher. Back plus the confirmation sends 2002,
 * unregisters her and opens the end screen. Each step is checked through three shared records: the
 * packets the stub server last received per action, the strings in LiveInviteHelper.calls, and the
 * stream list in LiveActions. setUp empties the call record so assertions see only this test's
 * calls, and tearDown stops the server.
 */
package app.live.begin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;

import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.ui.activity.LiveEndActivity;
import com.lantazo.live.ui.activity.LivePublisherActivity;
import com.lantazo.live.utils.LiveInviteHelper;
import com.lantazo.server.LiveActions;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LivePublisherFragmentTest {
    private TestServer ts;
    private StubServer.User ann;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        // Both permissions are granted on the shadow application before any activity is built, so
        // the publisher screen finds them already held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // calls is static and outlives each test; it is emptied while holding its own monitor.
        synchronized (LiveInviteHelper.calls) {
            LiveInviteHelper.calls.clear();
        }
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    private JSONObject received(int action) {
        return ts.server.lastReceived(action);
    }

    /** Go live: the title is given, a stream id is asked for, the stream registers, goes on air and ends. */
    @Test
    public void goingLive_registersAndStartsStream() throws Exception {
        LivePublisherActivity activity = Robolectric.buildActivity(LivePublisherActivity.class).setup().get();
        assertTrue(ts.waitFor(() -> activity.findViewById(R.id.live_begin_button) != null, 15000));
        activity.findViewById(R.id.live_begin_button).performClick();

        assertTrue(ts.waitFor(() -> received(2000) != null, 15000));
        // The setup start button is pressed only once a stream id is stored and the button exists;
        // clicking earlier would throw on a null view.
        assertTrue(ts.waitFor(() -> !TextUtils.isEmpty(LiveStreamingHelper.getInstance().getStreamId())
                && activity.findViewById(R.id.live_setup_start_button) != null, 15000));
        activity.findViewById(R.id.live_setup_start_button).performClick();

        assertTrue(ts.waitFor(() -> received(2001) != null, 15000));
        JSONObject start = ts.server.lastReceived(2001);
        assertNotNull(start);
        // The failure message is the whole call record; the registered id must be the streamId
        // carried in the 2001 packet.
        assertTrue(LiveInviteHelper.calls.toString(), LiveInviteHelper.calls.toString().contains("publisherRegister " + start.optString("streamId")));
        assertTrue(ts.waitFor(() -> LiveActions.streams().stream().anyMatch(s -> s.utId == ann.utId && s.live), 15000));

        // End: back, then the confirmation ends the stream on the server and opens the end screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ts.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the dialog posted, such as its button listener, before
        // the server is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ts.waitFor(() -> received(2002) != null, 15000));
        assertTrue(LiveInviteHelper.calls.contains("publisherUnregister"));
        assertTrue(ts.waitFor(() -> LiveActions.streams().stream().noneMatch(s -> s.utId == ann.utId && s.live), 15000));
        boolean endShown = false;
        // Every started intent is drained and the flag ORed, so the end screen counts wherever it
        // falls in the queue.
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            endShown |= i.getComponent() != null && LiveEndActivity.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(endShown);
    }
}
