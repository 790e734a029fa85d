package app.live.begin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

    private LiveViewerActivity watch(LiveActions.Stream stream) {
        LiveStreamingUserDTO dto = new LiveStreamingUserDTO();
        dto.setUtId(stream.utId);
        dto.setStreamId(stream.streamId);
        dto.setName(stream.name);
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
        assertTrue(!LiveInviteHelper.calls.toString().contains("viewerRegister"));
    }
}
