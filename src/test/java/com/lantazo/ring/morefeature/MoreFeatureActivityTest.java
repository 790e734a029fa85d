/*
 * Robolectric tests of the more-features screen and of the hub's Info tab. Each test runs against
 * a TestServer that setUp starts fresh, adds one user to and signs that user in; tearDown stops
 * it. A test builds an activity, waits for the server to record the request the screen should
 * send, and then checks the views that the reply fills. tapTile takes the server and the activity
 * as arguments rather than reading the field. It finds a tile by its label, climbs to the view
 * that holds the tile's picture, clicks it and returns the intent the click started.
 */
package com.lantazo.ring.morefeature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lantazo.ring.PageBaseActivity;
import com.lantazo.ringMarketPlace.MarketTestSupport;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.server.ProfileActions;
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
public class MoreFeatureActivityTest {
    /**
     * Replaced in each setUp; every await and view wait in the tests goes through it.
     */
    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
    }

    @After
    public void tearDown() {
        // Each setUp starts a new server, so stopping this one ends the test's exchanges with it.
        ts.stop();
    }

    /** The feature screen asks for the rows (49) and lists one row per section sent. */
    @Test
    public void opening_listsServerRows() throws Exception {
        MoreFeatureActivity activity = Robolectric.buildActivity(MoreFeatureActivity.class).setup().get();

        // awaitReceived returns null when no request with that action arrives within the limit, so
        // this fails if the screen never asks.
        assertNotNull(ts.server.awaitReceived(49, 20000));
        RecyclerView list = activity.findViewById(R.id.recycler_more_list);
        // The adapter fills only after the reply is handled, so the count is polled rather than
        // read once; 2 is the number of sections the server sends while ProfileActions.features is
        // left unchanged.
        assertTrue(ts.waitFor(() -> list.getAdapter().getItemCount() == 2, 20000));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.noDataView).getVisibility());
    }

    /** A reply without any known section shows the empty view instead of the list. */
    @Test
    public void replyWithoutSections_showsEmptyView() throws Exception {
        // A reply object whose only key is "other" holds no section the screen knows. It is set
        // before the activity is built because the request goes out during setup.
        ProfileActions.features = new JSONObject().put("other", 1);

        MoreFeatureActivity activity = Robolectric.buildActivity(MoreFeatureActivity.class).setup().get();

        assertNotNull(ts.server.awaitReceived(49, 20000));
        View empty = activity.findViewById(R.id.noDataView);
        // Visibility changes only once the reply is handled, so it is polled; the list's GONE
        // state is then read directly.
        assertTrue(ts.waitFor(() -> empty.getVisibility() == View.VISIBLE, 20000));
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_more_list).getVisibility());
    }

    /** Taps the feature tile named name (its picture) once it shows in the activity's window; the screen it starts. */
    public static Intent tapTile(TestServer ts, Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        // The tile name doubles as the assertion message, so a timeout names the tile that never
        // appeared.
        assertTrue(name, ts.waitFor(() -> MarketTestSupport.findText(root, name) != null, 20000));
        ViewParent tile = MarketTestSupport.findText(root, name).getParent();
        // Climbs from the label's parent until an ancestor contains a hodgePodgeProImage view, and
        // that ancestor is the tile. findViewById also searches the view itself, so the picture
        // may sit at any depth below the ancestor.
        while (((View) tile).findViewById(R.id.hodgePodgeProImage) == null) {
            tile = tile.getParent();
        }
        ((View) tile).findViewById(R.id.hodgePodgeProImage).performClick();
        // getNextStartedActivity removes the intent the click recorded from the shadow's queue, so
        // a second call would not return it again.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The hub's Info tab shows its tiles (400); Newsportal opens its sub-category (403, type 27),
     * whose News portals tile opens the pages of that kind (15), listed from the server (1152).
     */
    @Test
    public void hubInfoTab_subCategoryTileOpensItsPages() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(2).select();
        assertNotNull(ts.server.awaitReceived(400, 20000));
        Intent subIntent = tapTile(ts, home, "Newsportal");
        assertEquals(GeneralSubCatFMActivity.class.getName(), subIntent.getComponent().getClassName());
        GeneralSubCatFMActivity sub = Robolectric.buildActivity(GeneralSubCatFMActivity.class, subIntent).setup().get();
        JSONObject request = ts.server.awaitReceived(403, 20000);
        assertNotNull(request);
        // The sub-category request must carry type 27, the value the Newsportal tile passes on.
        assertEquals(27, request.getLong("type"));

        // The same helper works on the sub-category screen, because it only needs an activity's
        // window.
        Intent pagesIntent = tapTile(ts, sub, "News portals");
        assertEquals(PageBaseActivity.class.getName(), pagesIntent.getComponent().getClassName());
        PageBaseActivity pages = Robolectric.buildActivity(PageBaseActivity.class, pagesIntent).setup().get();
        // The pages request must ask for page type 15; a null from awaitReceived would throw on
        // getInt rather than fail an assertion.
        assertEquals(15, ts.server.awaitReceived(1152, 20000).getInt("pType"));
        // Success is the page name from the server's list appearing anywhere in the pages screen's
        // window.
        assertTrue(ts.waitFor(() -> MarketTestSupport.findText(pages.getWindow().getDecorView(), "Daily News") != null, 20000));
    }
}
