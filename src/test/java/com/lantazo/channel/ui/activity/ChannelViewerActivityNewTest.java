/*
 * Runs the channel viewer activity against the stub server with a signed-in user. It checks side
 * effects through shared singletons: the live streaming helper's running flags and the invite
 * helper's call log. It also checks the started services and toasts that Robolectric captures.
 * These singletons outlive a single test, so setUp resets both before each run.
 */
package com.lantazo.channel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.lantazo.channel.services.model.ChannelDTO;
import com.lantazo.channel.utils.ChannelNotification;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.utils.LiveInviteHelper;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelViewerActivityNewTest {
    private TestServer ts;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ts = TestServer.start();
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        // Clears any channel or live session that an earlier test left in the singleton.
        LiveStreamingHelper.getInstance().destroy(0);
        // The log is emptied so the contains checks below only see calls made by this test.
        synchronized (LiveInviteHelper.calls) {
            LiveInviteHelper.calls.clear();
        }
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** Watching a channel registers with its stream, keeps a notification up, and the close button shuts it all down. */
    @Test
    public void watchingAndClosing_channelRunsThenShutsDown() {
        ChannelDTO channel = new ChannelDTO();
        channel.setChannelId("c-news");
        channel.setChannelTitle("News 24");
        channel.setPublisherId(5001);
        Intent intent = new Intent(app, ChannelViewerActivityNew.class);
        // The channel travels as an intent extra under the activity's own key. Publisher 5001 and
        // id c-news are what the register and unregister entries must contain.
        intent.putExtra(ChannelViewerActivityNew.EXTRA_CHANNEL, channel);
        Activity activity = Robolectric.buildActivity(ChannelViewerActivityNew.class, intent).setup().get();

        // After setup, the viewer has marked the channel running, registered as a viewer for that
        // publisher and channel, and started the notification service. Robolectric records the
        // service start instead of running it.
        assertTrue(LiveStreamingHelper.getInstance().isChannelRunning());
        assertTrue(LiveInviteHelper.calls.toString().contains("viewerRegister 5001 c-news"));
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(ChannelNotification.class.getName(), service.getComponent().getClassName());

        // The close button alone must undo all of this: the activity finishes, the running flag
        // clears and an unregister entry for the publisher is logged.
        activity.findViewById(R.id.channel_cancel_button).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(LiveStreamingHelper.getInstance().isChannelRunning());
        assertTrue(LiveInviteHelper.calls.toString().contains("viewerUnregister 5001"));
    }

    /** A channel can't be opened while the user is in a live stream: a notice, and no viewer. */
    @Test
    public void openingDuringLive_isRefused() {
        // Marks a live session as running before the starter is called.
        LiveStreamingHelper.getInstance().setLiveSessionRunning(true);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        ChannelViewerActivityNew.startChannelStreamingViewerActivity(home, "c-news", 0, 0);

        // Robolectric records started activities, so none recorded means the viewer was never
        // launched. The refusal shows only as the live-notice toast.
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.engage_notice_for_live), ShadowToast.getTextOfLatestToast());
    }
}
