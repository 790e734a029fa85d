/*
 * Checks how the viewer screen opens a stream and what it asks of the server. Tests either build
 * the viewer straight from an intent carrying StreamViewingParams, or reach it as a user would
 * through the home hub and the live discover list. A live stream must request its details (2003)
 * and register as viewer with Bob's utId. A recording with a video url must request 2084 and
 * register as a media stream instead. Screen tests check that controls are visible, big enough and
 * clickable, and that a paid stream's subscription wall sends a subscription (1089) or a follow
 * (1063).
 */
package app.live.begin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.live.services.model.StreamViewingParams;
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

@RunWith(RobolectricTestRunner.class)
public class LiveViewerFragmentTest {
    private TestServer ts;
    private StubServer.User bob;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        // Ann is needed only to sign in; the tests watch Bob's streams.
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        ts.signIn(ann);
        synchronized (LiveInviteHelper.calls) {
            LiveInviteHelper.calls.clear();
        }
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /**
     * Builds the viewer for one stream without the hub: the DTO carries utId, streamId and name,
     * and LiveUtils.pages is reset to hold just this DTO before the intent is built.
     */
    private LiveViewerActivity watch(LiveActions.Stream stream) {
        LiveStreamingUserDTO dto = new LiveStreamingUserDTO();
        dto.setUtId(stream.utId);
        dto.setStreamId(stream.streamId);
        dto.setName(stream.name);
        // pages is static, so it is cleared first; otherwise entries from an earlier test would
        // remain in it.
        LiveUtils.pages.clear();
        LiveUtils.pages.add(dto);
        StreamViewingParams params = new StreamViewingParams();
        params.setLiveStreamingUserDTO(dto);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveViewerActivity.class);
        intent.putExtra(LiveViewerActivity.EXTRA_PARAMS, params);
        return Robolectric.buildActivity(LiveViewerActivity.class, intent).setup().get();
    }

    /** Tapping a live stream asks for its details and registers as its viewer. */
    @Test
    public void watching_requestsDetailsAndRegisters() throws Exception {
        LiveActions.Stream stream = LiveActions.addStream(bob, "Evening talk", false);
        watch(stream);

        JSONObject details = ts.server.awaitReceived(2003, 15000);
        assertNotNull(details);
        assertEquals(stream.streamId, details.optString("streamId"));
        assertTrue(ts.waitFor(() -> LiveInviteHelper.calls.toString().contains("viewerRegister " + bob.utId), 15000));
    }

    /** A recorded stream asks for its recording's details (2084) and registers it as a media stream. */
    @Test
    public void recording_requestsRecordAndRegistersMediaStream() throws Exception {
        LiveActions.Stream stream = LiveActions.addStream(bob, "Yesterday's talk", false);
        // Marking the stream not live and giving it a url, also set on the DTO as its video url,
        // is what makes this a recording.
        stream.live = false;
        stream.url = "rec/" + stream.streamId + ".mp4";
        LiveStreamingUserDTO dto = new LiveStreamingUserDTO();
        dto.setUtId(stream.utId);
        dto.setStreamId(stream.streamId);
        dto.setName(stream.name);
        dto.setVideoUrl(stream.url);
        LiveUtils.pages.clear();
        LiveUtils.pages.add(dto);
        StreamViewingParams params = new StreamViewingParams();
        params.setLiveStreamingUserDTO(dto);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveViewerActivity.class);
        intent.putExtra(LiveViewerActivity.EXTRA_PARAMS, params);
        Robolectric.buildActivity(LiveViewerActivity.class, intent).setup();

        JSONObject record = ts.server.awaitReceived(2084, 15000);
        assertNotNull(record);
        assertEquals(stream.streamId, record.optString("streamId"));
        assertTrue(ts.waitFor(() -> LiveInviteHelper.calls.toString().contains("mediaStreamRegister " + stream.streamId), 15000));
        // A recording must register as a media stream only, never as a viewer.
        assertTrue(!LiveInviteHelper.calls.toString().contains("viewerRegister"));
    }

    /** Home hub, live discover, the stream's row: the viewer. */
    private LiveViewerActivity watchFromHub() {
        com.lantazo.ringme.HomeActivity home = Robolectric.buildActivity(com.lantazo.ringme.HomeActivity.class).setup().get();
        home.findViewById(R.id.action_live_discover).performClick();
        com.lantazo.live.ui.activity.LiveDiscoverActivity discover = Robolectric.buildActivity(com.lantazo.live.ui.activity.LiveDiscoverActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView list = discover.findViewById(R.id.most_viewed_rv);
        // The list waits for exactly one row, the stream each calling test added.
        assertTrue(ts.waitFor(() -> list.getChildCount() == 1, 20000));
        list.getChildAt(0).performClick();
        return Robolectric.buildActivity(LiveViewerActivity.class, shadowOf(discover).getNextStartedActivity()).setup().get();
    }

    /** Shown (with every parent), at least 32dp each way and listening for taps. */
    private static boolean tappable(android.app.Activity activity, int id) {
        android.view.View view = activity.findViewById(id);
        // The walk checks the view and each ancestor that is itself a View, stopping below the
        // window's root; any one not VISIBLE fails the check.
        for (android.view.View v = view; v != null && v.getParent() instanceof android.view.View; v = (android.view.View) v.getParent()) {
            if (v.getVisibility() != android.view.View.VISIBLE) {
                return false;
            }
        }
        // 32dp in pixels is 32 times the density: at density 2.0 the view needs at least 64 by 64
        // pixels.
        float density = activity.getResources().getDisplayMetrics().density;
        return view.getWidth() >= 32 * density && view.getHeight() >= 32 * density && view.hasOnClickListeners();
    }

    /** The viewer's header and footer controls can be seen and tapped, and back leaves the viewer. */
    @Test
    public void viewerScreen_controlsTappable_backLeaves() throws Exception {
        LiveActions.addStream(bob, "Evening talk", false);
        LiveViewerActivity activity = watchFromHub();
        // the stream's details (2003) show the call button
        for (int id : new int[]{R.id.streamer, R.id.live_streaming_cross_iv, R.id.live_streaming_typebox_ll, R.id.live_like,
                R.id.live_streaming_gift_iv, R.id.live_call_btn}) {
            // Each id gets its own wait, and its resource name is the failure message, so a
            // failing control is named.
            assertTrue(activity.getResources().getResourceEntryName(id), ts.waitFor(() -> tappable(activity, id), 20000));
        }
        // The reconnecting overlay must stay hidden once the stream is up.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.reconnecting_view).getVisibility());

        activity.onBackPressed();
        // isFinishing turns true once back has closed the viewer.
        assertTrue(ts.waitFor(activity::isFinishing, 20000));
    }

    /** A paid stream shows the subscription wall; paying sends the subscription (1089) for its fee. */
    @Test
    public void paidStream_showsSubscriptionWall() throws Exception {
        LiveActions.addStream(bob, "Members only", false).subFee = 20;
        LiveViewerActivity activity = watchFromHub();
        assertTrue(ts.waitFor(() -> activity.findViewById(R.id.subscription_btn) != null
                && activity.findViewById(R.id.dialog_holder_layout).getVisibility() == android.view.View.VISIBLE, 20000));
        // A viewer coin count above 0 must be known before the subscription button is tapped.
        assertTrue(ts.waitFor(() -> com.lantazo.live.services.model.LiveStreamingHelper.getInstance().getViewerCoinCount() > 0, 20000));
        assertTrue(ts.waitFor(() -> tappable(activity, R.id.subscription_btn), 20000));
        activity.findViewById(R.id.subscription_btn).performClick();

        JSONObject subscription = ts.server.awaitReceived(1089, 20000);
        assertNotNull(subscription);
        // amnt must equal the 20 set as subFee on the stream.
        assertEquals(20, subscription.optDouble("amnt"), 0.01);
    }

    /** The streamer's follow button on the subscription wall asks to follow them (1063). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void subscriptionWall_followButtonFollowsTheStreamer() throws Exception {
        // The configured 411 by 891 dp screen is the size at which tappable measures the follow
        // button.
        LiveActions.addStream(bob, "Members only", false).subFee = 20;
        LiveViewerActivity activity = watchFromHub();
        assertTrue(ts.waitFor(() -> activity.findViewById(R.id.btn_follow) != null && tappable(activity, R.id.btn_follow), 20000));
        activity.findViewById(R.id.btn_follow).performClick();

        JSONObject follow = ts.server.awaitReceived(1063, 20000);
        assertNotNull(follow);
        assertEquals(bob.utId, follow.optLong("utId"));
        // utId must be Bob's, and sts must be 1 in the follow request.
        assertEquals(1, follow.optInt("sts"));
    }
}
