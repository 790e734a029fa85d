package com.lantazo.live.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
        ts.signIn(ann);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** The live home asks for featured and recent streams and lists them. */
    @Test
    public void opening_listsFeaturedAndRecentStreams() throws Exception {
        LiveActions.addStream(bob, "Morning show", true);
        LiveActions.addStream(carl, "Evening talk", false);

        LiveDiscoverActivity activity = Robolectric.buildActivity(LiveDiscoverActivity.class).setup().get();

        JSONObject recent = ts.server.awaitReceived(2005, 20000);
        assertNotNull(recent);
        RecyclerView featured = activity.findViewById(R.id.featured_rv);
        RecyclerView mostViewed = activity.findViewById(R.id.most_viewed_rv);
        assertTrue(ts.waitFor(() -> mostViewed.getAdapter().getItemCount() == 2 && featured.getAdapter().getItemCount() == 1, 20000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.featured_layout).getVisibility());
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

        DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(6016, new JSONObject().put("utId", bob.utId));

        assertTrue(ts.waitFor(() -> mostViewed.getAdapter().getItemCount() == 1 && featured.getAdapter().getItemCount() == 0, 20000));
        assertEquals(View.GONE, activity.findViewById(R.id.featured_layout).getVisibility());
    }
}
