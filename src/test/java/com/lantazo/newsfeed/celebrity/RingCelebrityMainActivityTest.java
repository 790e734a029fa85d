/*
 * Walks from the home drawer's celebrities entry to a celebrity's profile and its radio under
 * Robolectric, against a stub server started for each test. The test registers a celebrity with an
 * audio stream, opens the celebrities screen from the drawer and checks its list request and the
 * row shown. Clicking the row opens NewProfileRecycle, whose play button starts
 * RingExoPlayerService. The test creates and binds that service by hand and checks the stream it
 * plays.
 */
package com.lantazo.newsfeed.celebrity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.mediaplayer.RingExoPlayerService;
import com.lantazo.mediaplayer.ShadowMediaSessionMetadata;
import com.lantazo.ring.profile.ui.NewProfileRecycle;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.server.FeedActions;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The celebrities screen from the home drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMediaSessionMetadata.class, ShadowMediaSessionMetadata.Controller.class})
public class RingCelebrityMainActivityTest {

    // Started in setUp and stopped in tearDown, so only the users added here exist.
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

    /** The drawer's celebrities list the server's; a celebrity's profile plays its radio. */
    @Test
    public void drawerCelebrities_listsThem_andTheProfilePlaysTheRadio() throws Exception {
        StubServer.User star = ts.server.addUser("Star Singer", "880", "1711000009", "pass1234");
        // The celebrity is registered with a country, 880, 4 and the category Music, and its
        // record is given an audio stream titled Star FM.
        FeedActions.addCelebrity(star, "Bangladesh", 880, 4, "Music")
                .put("adoStrm", new JSONObject().put("strmURL", "/radio/star.mp3").put("ttl", "Star FM"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ring_id_celebrity).performClick();
        // The drawer click only records the intent, and the celebrities screen is built from it.
        Intent next = shadowOf(home).getNextStartedActivity();
        RingCelebrityMainActivity celebrities = Robolectric.buildActivity(RingCelebrityMainActivity.class, next).setup().get();

        // Opening the screen sends a list request under action 286 with lstTp set to 1.
        assertEquals(1, ts.server.awaitReceived(286, 20000).getInt("lstTp"));
        RecyclerView list = celebrities.findViewById(R.id.celebrityRecycleView);
        // The server has only the one celebrity, so the list must hold exactly one row.
        assertTrue(ts.waitFor(() -> list.getAdapter().getItemCount() == 1, 20000));
        // The list is measured and laid out by hand at 1000 by 1000, so that a holder exists at
        // position 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The row is a single TextView whose first line is the celebrity's name.
        assertEquals("Star Singer", ((TextView) row).getText().toString().split("\n")[0]);

        row.performClick();
        NewProfileRecycle profile = Robolectric.buildActivity(NewProfileRecycle.class, shadowOf(celebrities).getNextStartedActivity()).setup().get();
        // The profile screen requests the celebrity's profile under action 204 by utId.
        assertEquals(star.utId, ts.server.awaitReceived(204, 20000).getLong("utId"));
        assertTrue(ts.waitFor(() -> "Star Singer".contentEquals(((TextView) profile.findViewById(R.id.lpfh_name)).getText()), 20000));
        profile.findViewById(R.id.play_pause_btn).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The play button starts RingExoPlayerService through the application, where the shadow
        // records the intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RingExoPlayerService.class.getName(), started.getComponent().getClassName());
        // The test creates the service and registers its binder, so that a bindService call for
        // that component connects to this instance.
        RingExoPlayerService service = Robolectric.buildService(RingExoPlayerService.class, started).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RingExoPlayerService.class), service.onBind(started));
        // The player and its URL are set after the bind, so they are polled for.
        assertTrue(ts.waitFor(() -> service.getPlayer() != null && service.getPlayer().getUrl() != null, 20000));
        // The URL ends with the stream path stored on the celebrity.
        assertTrue(service.getPlayer().getUrl().endsWith("/radio/star.mp3"));
    }
}
