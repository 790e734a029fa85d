/*
 * Tests the live discover screen and the screens its floating menu opens. The stub server is
 * seeded with streams and channels for two other users while a third is signed in. Robolectric
 * does not launch activities, so helpers take the intent each click records and build the next
 * activity from it by hand. Checks wait on adapter counts or on actions the server received, since
 * list contents arrive asynchronously from the stub.
 */
package com.lantazo.live.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.server.LiveActions;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import app.messaging.DataPacketQueueProcessor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveDiscoverActivityTest {
    private TestServer ts;
    private StubServer.User bob;
    private StubServer.User carl;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        carl = ts.server.addUser("Carl", "880", "1711000004", "pass1234");
        // Only Ann signs in. Bob and Carl exist as publishers whose streams and channels the tests
        // add.
        ts.signIn(ann);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** The live home asks for featured and recent streams and lists them. */
    @Test
    public void opening_listsFeaturedAndRecentStreams() throws Exception {
        // Only Bob's stream is added with the flag set, so the featured list expects one item
        // while the most viewed list expects both.
        LiveActions.addStream(bob, "Morning show", true);
        LiveActions.addStream(carl, "Evening talk", false);

        LiveDiscoverActivity activity = Robolectric.buildActivity(LiveDiscoverActivity.class).setup().get();

        // Action 2005 is awaited first, so the list polling starts once the request has gone out.
        JSONObject recent = ts.server.awaitReceived(2005, 20000);
        assertNotNull(recent);
        RecyclerView featured = activity.findViewById(R.id.featured_rv);
        RecyclerView mostViewed = activity.findViewById(R.id.most_viewed_rv);
        assertTrue(ts.waitFor(() -> mostViewed.getAdapter().getItemCount() == 2 && featured.getAdapter().getItemCount() == 1, 20000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.featured_layout).getVisibility());
        // With streams listed, the empty-state view stays gone.
        assertEquals(View.GONE, activity.findViewById(R.id.noDataViewLSF).getVisibility());
    }

    /** A stream that ends (local 6016 from the viewer) leaves both lists. */
    @Test
    public void endedStream_leavesTheLists() throws Exception {
        LiveActions.addStream(bob, "Morning show", true);
        LiveActions.addStream(carl, "Evening talk", false);
        LiveDiscoverActivity activity = Robolectric.buildActivity(LiveDiscoverActivity.class).setup().get();
        RecyclerView featured = activity.findViewById(R.id.featured_rv);
        RecyclerView mostViewed = activity.findViewById(R.id.most_viewed_rv);
        assertTrue(ts.waitFor(() -> mostViewed.getAdapter().getItemCount() == 2 && featured.getAdapter().getItemCount() == 1, 20000));

        // Delivers action 6016 straight to the packet listeners, as if the stub had pushed it,
        // carrying only Bob's user id. His stream must drop from both lists, which empties
        // featured and hides its section.
        DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(6016, new JSONObject().put("utId", bob.utId));

        assertTrue(ts.waitFor(() -> mostViewed.getAdapter().getItemCount() == 1 && featured.getAdapter().getItemCount() == 0, 20000));
        assertEquals(View.GONE, activity.findViewById(R.id.featured_layout).getVisibility());
    }

    /** Home hub, then its live discover button. */
    private LiveDiscoverActivity openFromHub() {
        // The hub is built fully and its button clicked. The discover screen is then created from
        // the intent that click recorded, so it goes through the hub's own entry point.
        com.lantazo.ringme.HomeActivity home = Robolectric.buildActivity(com.lantazo.ringme.HomeActivity.class).setup().get();
        home.findViewById(R.id.action_live_discover).performClick();
        return Robolectric.buildActivity(LiveDiscoverActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Taps the floating menu's item of that position and opens the screen it starts. */
    private android.app.Activity tapMenu(LiveDiscoverActivity discover, int position) throws Exception {
        RecyclerView menu = discover.findViewById(R.id.live_floating_menu_rv);
        // Waiting until there are more children than position ensures getChildAt(position) exists.
        assertTrue(ts.waitFor(() -> menu.getChildCount() > position, 20000));
        menu.getChildAt(position).performClick();
        android.content.Intent next = shadowOf(discover).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Activity> type = (Class<? extends android.app.Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Typing a name and submitting lists the live streams that match, in place of the discover lists. */
    @Test
    public void search_listsMatchingStreams() throws Exception {
        LiveActions.addStream(bob, "Morning show", true);
        LiveActions.addStream(carl, "Evening talk", false);
        LiveDiscoverActivity discover = openFromHub();
        androidx.appcompat.widget.SearchView search = discover.findViewById(R.id.liveListSearchView);
        // Expands the search view, then sets the query with submit set, as if typed and submitted.
        search.setIconified(false);
        search.setQuery("carl", true);

        // Action 34 carries the query under schPm. One match, Carl's stream, is expected, and the
        // search holder replaces the discover holder.
        JSONObject sent = ts.server.awaitReceived(34, 20000);
        assertEquals("carl", sent.optString("schPm"));
        RecyclerView results = discover.findViewById(R.id.live_search_streamers_rv);
        assertTrue(ts.waitFor(() -> results.getAdapter().getItemCount() == 1, 20000));
        assertEquals(View.VISIBLE, discover.findViewById(R.id.search_holder).getVisibility());
        assertEquals(View.GONE, discover.findViewById(R.id.discover_holder).getVisibility());
    }

    /** The categories item lists the rooms; a room opens its channel list with that category's channels. */
    @Test
    public void categories_listRoomsThatOpenTheirChannels() throws Exception {
        // Bob's channel gets 2 in the third argument and Carl's gets 1. Only 2 matches the catId
        // checked below, so only Cricket live should be listed.
        LiveActions.addChannel("ch-1", "Cricket live", 2, 3, bob.utId);
        LiveActions.addChannel("ch-2", "Songs", 1, 3, carl.utId);
        // Menu position 3 is the categories item.
        android.app.Activity rooms = tapMenu(openFromHub(), 3);
        assertEquals(LiveRoomListActivity.class, rooms.getClass());
        RecyclerView list = rooms.findViewById(R.id.live_streamers_rv);
        assertTrue(ts.waitFor(() -> list.getChildCount() == 3, 20000));
        assertEquals(View.GONE, rooms.findViewById(R.id.noDataView).getVisibility());
        // The second room row is expected to open category 2, which the 2090 request must carry.
        list.getChildAt(1).performClick();
        android.content.Intent next = shadowOf(rooms).getNextStartedActivity();
        com.lantazo.channel.ui.activity.ChannelCategoryListActivity channels = Robolectric.buildActivity(
                com.lantazo.channel.ui.activity.ChannelCategoryListActivity.class, next).setup().get();
        assertEquals(2, ts.server.awaitReceived(2090, 20000).optInt("catId"));
        RecyclerView groups = channels.findViewById(R.id.channel_category_rv);
        // Checks the shared static channel list in the channel helper as well as the adapter
        // count.
        assertTrue(ts.waitFor(() -> groups.getAdapter().getItemCount() == 1
                && com.lantazo.channel.utils.ChannelHelper.channelList.size() == 1
                && "Cricket live".equals(com.lantazo.channel.utils.ChannelHelper.channelList.get(0).getChannelTitle()), 20000));
    }

    /** The new item lists only the streams of publishers on their first stream. */
    @Test
    public void newStreamers_listsFirstStreamsOnly() throws Exception {
        // Bob's first stream is marked ended, then he starts another. Only Carl is on a first
        // stream, so the grid must hold his title alone.
        LiveActions.Stream earlier = LiveActions.addStream(bob, "Yesterday", false);
        earlier.live = false;
        LiveActions.addStream(bob, "Again today", false);
        LiveActions.addStream(carl, "My first live", false);
        // Menu position 4 is the new-streamers item, and the grid's streamers field is read
        // directly.
        LiveStreamersGridActivity grid = (LiveStreamersGridActivity) tapMenu(openFromHub(), 4);
        assertTrue(ts.waitFor(() -> grid.streamers.size() == 1 && "My first live".equals(grid.streamers.get(0).getTitle()), 20000));
    }
}
