/*
 * Checks that a video card on the home feed opens ExoPlayerContainerActivity for the post's video.
 * The test gives Bob two videos on the stub server and a post whose media is the first of them. It
 * then loads the home feed, clicks the card's video and builds the player from the started intent.
 * Finally it checks the request for the owner, the channel name, and that the strip lists both
 * videos and is visible.
 */
package com.lantazo.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.mediaplayer.player.ui.activity.ExoPlayerContainerActivity;
import com.lantazo.newsfeed.comments.FeedAdapter;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.server.FeedActions;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** A video card of the home feed opens the player, headed by the video's owner, whose strip (below the player) lists the owner's videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoCardTest {

    /**
     * A stub server is started per test in setUp and stopped in tearDown.
     */
    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ts.signIn(ts.server.addUser("Ann", "880", "1711000002", "pass1234"));
    }

    @After
    public void tearDown() {
        SettingsConstants.newsfeedMap = null;  // the home feed's cache outlives the screen
        ts.stop();
    }

    /**
     * Builds one media entry with the given id and title, a stream URL under /media/, an empty
     * thumbnail URL and mdaT set to 2.
     */
    private static JSONObject video(String id, String title) throws Exception {
        return new JSONObject().put("cntntId", id).put("strmURL", "/media/" + id + ".mp4").put("thmbURL", "").put("ttl", title).put("mdaT", 2);
    }

    @Test
    public void videoCard_playerShowsTheOwnerAndListsTheOwnersVideos() throws Exception {
        StubServer.User bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        JSONObject first = video("00000000-0000-0000-0000-000000000001", "Harbour at dawn");
        // Bob's media list on the server holds two videos, and the first one is also the post's
        // video.
        FeedActions.media.put(bob.utId, new ArrayList<>(Arrays.asList(first, video("00000000-0000-0000-0000-000000000002", "Boats"))));
        // Extra fields make the post carry the first video as its only media, in album a1.
        FeedActions.addPost(bob.utId, bob.name, "my video").put("albId", "a1").put("mdaTp", 2).put("tmc", 1)
                .put("mdaLst", new JSONArray().put(first));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(ts.waitFor(() -> home.findViewById(R.id.bookHomeList) != null, 20000));
        RecyclerView list = home.findViewById(R.id.bookHomeList);
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        assertTrue(ts.waitFor(() -> adapter.getFeedItem().size() == 1, 20000));
        // Header rows come first in the adapter, so the one post sits at getFeedHeadersCount().
        int position = adapter.getFeedHeadersCount();
        list.scrollToPosition(position);
        // The list is scrolled, and the holder is polled for, because unbound positions have no
        // holder.
        assertTrue(ts.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 20000));
        View card = list.findViewHolderForAdapterPosition(position).itemView;

        card.findViewById(R.id.bookSingleVideo).performClick();
        // Robolectric only records the intent, so the player is built from it on the next line.
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(ExoPlayerContainerActivity.class.getName(), player.getComponent().getClassName());
        ExoPlayerContainerActivity screen = Robolectric.buildActivity(ExoPlayerContainerActivity.class, player).setup().get();
        // On opening, the player sends a request under action 265 that names the video's owner by
        // utId.
        assertEquals(bob.utId, ts.server.awaitReceived(265, 20000).getLong("utId"));
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.channelName)).getText().toString());
        RecyclerView strip = screen.findViewById(R.id.recyclerView);
        // Both of Bob's videos must reach the strip's adapter.
        assertTrue(ts.waitFor(() -> strip.getAdapter().getItemCount() == 2, 20000));
        // getGlobalVisibleRect returns true only when some part of the strip is visible on screen.
        assertTrue("the strip shows below the player", strip.getGlobalVisibleRect(new android.graphics.Rect()));
    }
}
