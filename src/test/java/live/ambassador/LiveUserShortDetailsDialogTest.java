/*
 * Robolectric tests of the short profile dialog in live streaming, with Ann signed in on a fresh
 * stub server and Bob as the other user. As a viewer of Bob's stream, Ann taps the streamer to
 * open his profile and follows him. As a publisher going live, a dialog built by hand for Bob
 * offers a mute, which is confirmed in an alert. Effects are read from the server's requests, from
 * LiveInviteHelper.calls and from static state in LiveUtils and LiveStreamingHelper.
 */
package live.ambassador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.live.services.model.StreamViewingParams;
import com.lantazo.live.ui.activity.LivePublisherActivity;
import com.lantazo.live.ui.activity.LiveViewerActivity;
import com.lantazo.live.utils.LiveInviteHelper;
import com.lantazo.live.utils.LiveUtils;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveUserShortDetailsDialogTest {
    private TestServer ts;
    private StubServer.User ann;
    private StubServer.User bob;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        ts.signIn(ann);
        // Cleared before each test so that only this test's calls are matched.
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

    /** Tapping the streamer shows their short profile (2011); follow is sent and kept (1063). */
    @Test
    public void streamerProfile_showsDetailsAndFollows() throws Exception {
        LiveActions.Stream stream = LiveActions.addStream(bob, "Evening talk", false);
        LiveStreamingUserDTO dto = new LiveStreamingUserDTO();
        dto.setUtId(stream.utId);
        dto.setStreamId(stream.streamId);
        dto.setName(stream.name);
        // Reset so the viewer's static page list holds this stream alone.
        LiveUtils.pages.clear();
        LiveUtils.pages.add(dto);
        StreamViewingParams params = new StreamViewingParams();
        params.setLiveStreamingUserDTO(dto);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveViewerActivity.class);
        intent.putExtra(LiveViewerActivity.EXTRA_PARAMS, params);
        LiveViewerActivity activity = Robolectric.buildActivity(LiveViewerActivity.class, intent).setup().get();
        // Waits for the viewer to register on Bob's stream before the streamer is tapped.
        assertTrue(ts.waitFor(() -> LiveInviteHelper.calls.toString().contains("viewerRegister " + bob.utId), 15000));

        activity.findViewById(R.id.streamer).performClick();
        assertTrue(ts.waitFor(() -> received(2011) != null, 15000));
        assertEquals(bob.utId, ts.server.lastReceived(2011).optLong("utId"));
        // Passes once the latest dialog has the name view and it reads "Bob"; an earlier or
        // still-empty dialog makes it poll again.
        assertTrue(ts.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || dialog.findViewById(R.id.live_user_details_dialog_name) == null) {
                return false;
            }
            return "Bob".equals(((TextView) dialog.findViewById(R.id.live_user_details_dialog_name)).getText().toString());
        }, 15000));

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_follow).performClick();
        assertTrue(ts.waitFor(() -> received(1063) != null, 15000));
        // The follow request must carry sts 1, and LiveStreamingHelper must then report
        // isFollowing.
        assertEquals(1, ts.server.lastReceived(1063).optInt("sts"));
        assertTrue(ts.waitFor(() -> LiveStreamingHelper.getInstance().isFollowing(), 15000));
    }

    /** On air, the publisher opens a viewer's short profile and mutes them from its menu (live engine, mute type 2). */
    @Test
    public void publisherMutesViewer() throws Exception {
        // Static and shared across tests, so it is cleared first and the last check sees only this
        // test's mute.
        LiveUtils.blockedViewerIds.clear();
        // Robolectric then reports camera and microphone as granted, so the publisher screen gets
        // them without a prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LivePublisherActivity activity = Robolectric.buildActivity(LivePublisherActivity.class).setup().get();
        assertTrue(ts.waitFor(() -> activity.findViewById(R.id.live_begin_button) != null, 15000));
        activity.findViewById(R.id.live_begin_button).performClick();
        // The setup button is tapped only once the helper holds a non-empty stream id and the
        // button exists.
        assertTrue(ts.waitFor(() -> !TextUtils.isEmpty(LiveStreamingHelper.getInstance().getStreamId())
                && activity.findViewById(R.id.live_setup_start_button) != null, 15000));
        activity.findViewById(R.id.live_setup_start_button).performClick();
        // The dialog is opened only after the 2001 request has reached the server.
        assertTrue(ts.waitFor(() -> received(2001) != null, 15000));

        // The viewer's profile as the publisher's chat opens it.
        LiveUserShortDetailsDialog dialog = new LiveUserShortDetailsDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("utId", bob.utId);
        bundle.putString("userName", "Bob");
        dialog.setArguments(bundle);
        dialog.show(activity.getFragmentManager(), null);
        assertTrue(ts.waitFor(() -> received(2011) != null && dialog.getDialog() != null
                && dialog.getDialog().findViewById(R.id.live_streaming_report_block) != null, 15000));
        dialog.getDialog().findViewById(R.id.live_streaming_report_block).performClick();
        // muteText is read straight from the dialog and is checked only after the report and block
        // control has been tapped.
        assertNotNull(dialog.muteText);
        dialog.muteText.performClick();
        // Idling the main looper runs the work the tap posted, so the confirmation alert exists.
        // The second idle runs the positive button's listener, which the dialog posts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The recorded calls are the failure message; the entry must read liveViewerBlock, mute
        // type 2 and Bob's utId.
        assertTrue(LiveInviteHelper.calls.toString(), LiveInviteHelper.calls.contains("liveViewerBlock 2 " + bob.utId));
        assertTrue(LiveUtils.blockedViewerIds.contains(bob.utId));
    }
}
