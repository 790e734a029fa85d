/*
 * Opens the live and channel screens from the hub's entertainment tab as a user would, by finding
 * and clicking real tiles. It then checks the requests each screen sends to the stub and what the
 * screen lists. Tiles sit in nested RecyclerViews that share an id, so helpers search the whole
 * view tree. One helper collects every list with the id, one picks the requested row, and one
 * finds the first view with a click listener inside that row's first tile. The opened activity is
 * rebuilt from the intent the click recorded.
 */
package com.lantazo.live.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lantazo.channel.ui.activity.ChannelCategoryListActivity;
import com.lantazo.channel.ui.activity.ChannelHomeActivity;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.server.LiveActions;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live and channel screens that the hub's entertainment tiles open. */
@RunWith(RobolectricTestRunner.class)
public class LiveHubScreensTest {
    private TestServer ts;
    private StubServer.User bob;
    private StubServer.User carl;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        carl = ts.server.addUser("Carl", "880", "1711000004", "pass1234");
        ts.signIn(ann);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** The hub's entertainment tab; taps the first tile of the given row and returns the screen it opens. */
    private Activity tapTile(int row) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertTrue(ts.waitFor(() -> tile(home, row) != null, 20000));
        // Drops intents the hub recorded while starting up, so the next started activity is the
        // one this click produced.
        shadowOf(home).clearNextStartedActivities();
        tile(home, row).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static View tile(HomeActivity home, int row) {
        // Every view with the shared id is tried in tree order. The first whose row-th child is a
        // nested RecyclerView with at least one tile wins.
        for (View list : found(home.getWindow().getDecorView(), R.id.recycler_more_list)) {
            RecyclerView rows = (RecyclerView) list;
            // Rows that are not RecyclerViews, or have no tiles yet, are skipped. Returning null
            // makes the caller keep waiting.
            if (rows.getChildCount() > row && rows.getChildAt(row) instanceof RecyclerView && ((RecyclerView) rows.getChildAt(row)).getChildCount() > 0) {
                return clickable(((RecyclerView) rows.getChildAt(row)).getChildAt(0));
            }
        }
        return null;
    }

    private static View clickable(View view) {
        // Searches depth-first: the view itself counts first, then its children in order. Returns
        // null when nothing in the subtree has a click listener.
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects in pre-order, including the root itself. Every match is kept, not just the first,
     * since findViewById would return only one.
     */
    private static java.util.List<View> found(View view, int id) {
        java.util.List<View> views = new java.util.ArrayList<>();
        if (view.getId() == id) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(found(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return views;
    }

    /** A featured tile opens the channel home: the channel categories, each opening its channel list. */
    @Test
    public void featuredTile_opensChannelHomeWithCategories() throws Exception {
        // Row 0 holds the featured tiles.
        Activity channels = tapTile(0);
        assertEquals(ChannelHomeActivity.class, channels.getClass());
        RecyclerView list = channels.findViewById(R.id.live_streamers_rv);
        // Three category rows are expected, the second reading Sports. Clicking it must put
        // category id 2 in the intent.
        assertTrue(ts.waitFor(() -> list.getChildCount() == 3, 20000));
        assertEquals("Sports", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        Intent next = shadowOf(channels).getNextStartedActivity();
        assertEquals(ChannelCategoryListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra(ChannelCategoryListActivity.categoryIdKey, 0));
    }

    /** A room tile (the entertainment tab's rect row) lists the live streams of that room. */
    @Test
    public void roomTile_listsTheRoomsStreams() throws Exception {
        // Each stream's room id is set on the returned object after adding it: Bob's stream goes
        // in room 1, Carl's in room 2.
        LiveActions.addStream(bob, "Morning songs", false).roomId = 1;
        LiveActions.addStream(carl, "Match talk", false).roomId = 2;

        Activity room = tapTile(1);
        assertEquals(LiveStreamersListActivity.class, room.getClass());
        // The first tile of row 1 is expected to be room 1. So the 2005 request must carry rmId 1,
        // and only Bob's stream is listed, under the room title Music.
        assertEquals(1, ts.server.awaitReceived(2005, 20000).optLong("rmId"));
        LiveStreamersListActivity streamers = (LiveStreamersListActivity) room;
        assertTrue(ts.waitFor(() -> streamers.streamers.size() == 1 && "Morning songs".equals(streamers.streamers.get(0).getTitle()), 20000));
        assertEquals("Music", ((TextView) room.findViewById(R.id.live_title_text)).getText().toString());
    }

    /**
     * The live home of a server-defined list. No list the app parses gives a tile its type (36),
     * so no screen opens it: the test calls its starter from the hub.
     */
    @Test
    public void dynamicLiveList_showsTheLiveHomeUnderItsTitle() throws Exception {
        LiveActions.addStream(bob, "Morning show", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The starter is called directly from the hub, and the title passed here must show on the
        // live home.
        LiveHomeActivity.startActivityWithDynamicLiveList(home, "Top lives", "", "");
        LiveHomeActivity live = Robolectric.buildActivity(LiveHomeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Top lives", ((TextView) live.findViewById(R.id.live_title_text)).getText().toString());
        RecyclerView list = live.findViewById(R.id.most_viewed_rv);
        // One stream exists, so the most viewed list expects exactly one item.
        assertTrue(ts.waitFor(() -> list.getAdapter().getItemCount() == 1, 20000));
    }
}
