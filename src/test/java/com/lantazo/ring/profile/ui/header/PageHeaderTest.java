/*
 * Runs the page screens under Robolectric against a stub server that each test starts fresh and
 * signs one user into, and checks both the requests the server records and what the screens show.
 * openPage walks from the hub's search box to a page's profile and returns that activity once its
 * follow control is visible; the follow and photos tests start from it. The sports test reaches a
 * page a different way, through the hub's sports item. Server replies arrive asynchronously, so
 * every check of the screen or of a recorded request polls through ts.waitFor or awaitReceived
 * with a timeout.
 */
package com.lantazo.ring.profile.ui.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.PageBaseActivity;
import com.lantazo.ring.pages.PageFragment;
import com.lantazo.ring.pages.PagesProfileActivity;
import com.lantazo.ring.profile.ui.NewProfileRecycle;
import com.lantazo.ring.profile.ui.ProfileMediaActivity;
import com.lantazo.ring.ui.GlobalSearchActivity;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PageHeaderTest {
    /**
     * The id that the page requests in these tests must carry; searching for "daily" is expected
     * to lead to this page.
     */
    private static final long PAGE_ID = 900001L;
    /**
     * Created in setUp and stopped in tearDown, so packets recorded by one test and the user it
     * signs in never reach the next test.
     */
    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        // The server must be running before addUser and signIn, because both go through it.
        ts = TestServer.start();
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** From the hub's search: the page's name typed, its row's name tapped, as the user does. */
    private NewProfileRecycle openPage() throws Exception {
        // setup() takes the hub through create, start and resume, so its views exist before the
        // click.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops any intents the hub started during setup, so the next getNextStartedActivity
        // returns the one the search click caused.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.search_layout).performClick();
        // Robolectric only records started activities; each next screen is built by hand from the
        // recorded intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GlobalSearchActivity.class.getName(), next.getComponent().getClassName());
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.global_search_box)).setText("daily");
        RecyclerView pages = search.findViewById(R.id.global_pages_search_rv);
        // Polls for up to 20 s until exactly one page row is present; zero rows, or more than one,
        // fails the test here.
        assertTrue(ts.waitFor(() -> pages.getAdapter().getItemCount() == 1, 20000));
        // A RecyclerView under Robolectric has no children until it is measured and laid out;
        // without this, getChildAt(0) would return null.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        pages.layout(0, 0, 1080, pages.getMeasuredHeight());
        pages.getChildAt(0).findViewById(R.id.search_result_name).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(NewProfileRecycle.class.getName(), intent.getComponent().getClassName());
        NewProfileRecycle activity = Robolectric.buildActivity(NewProfileRecycle.class, intent).setup().get();
        // Returns the first request with action 204, or null after 20 s, which is why the result
        // is asserted as not null.
        JSONObject details = ts.server.awaitReceived(204, 20000);
        assertNotNull(details);
        assertEquals(PAGE_ID, details.getLong("utId"));
        View follow = activity.findViewById(R.id.followUnfollowTV);
        // Waits until the follow control is shown, so the tests that call this helper click a view
        // that is on screen.
        assertTrue(ts.waitFor(() -> follow.getVisibility() == View.VISIBLE, 10000));
        return activity;
    }

    /** A page's header follows the page (1063) and the follow is confirmed (296). */
    @Test
    public void follow_sendsFollowAndConfirms() throws Exception {
        NewProfileRecycle activity = openPage();
        activity.findViewById(R.id.followUnfollowTV).performClick();

        JSONObject request = ts.server.awaitReceived(1063, 20000);
        assertNotNull(request);
        assertEquals(PAGE_ID, request.getLong("utId"));
        // The follow request must carry sts set to 2.
        assertEquals(2, request.getInt("sts"));
        String done = activity.getString(R.string.follow_successful);
        // Only the latest toast is compared, so an earlier toast with the same text does not
        // satisfy this check.
        assertTrue(ts.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** The photos tile opens the page's albums, listed from the server (96) page by page. */
    @Test
    public void photos_openThePagesAlbums() throws Exception {
        NewProfileRecycle activity = openPage();
        // The photos tile is in the header's second row: scrolled to, as the user would.
        RecyclerView wall = activity.findViewById(R.id.rvfeedList);
        assertTrue(ts.waitFor(() -> {
            if (activity.findViewById(R.id.photosRectangle) != null) {
                return true;
            }
            wall.scrollBy(0, 300);
            return false;
        }, 10000));
        activity.findViewById(R.id.photosRectangle).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileMediaActivity.class.getName(), intent.getComponent().getClassName());

        ProfileMediaActivity media = Robolectric.buildActivity(ProfileMediaActivity.class, intent).setup().get();
        JSONObject request = ts.server.awaitReceived(96, 20000);
        assertNotNull(request);
        // In this request the page id is sent as pgId, not as utId.
        assertEquals(PAGE_ID, request.getLong("pgId"));
        RecyclerView albums = media.findViewById(R.id.recycler_view);
        assertTrue(ts.waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getItemCount() == 2, 10000));
        // Each page is asked once (a resent packet counts once): the first, then the one after the last album listed.
        assertTrue(ts.waitFor(() -> !ts.server.lastReceived(96).optString("npuuid").isEmpty(), 10000));
        // Keyed by pckId: a resent packet overwrites its own entry instead of adding one, and
        // insertion order keeps the order in which requests were sent.
        Map<String, String> asked = new LinkedHashMap<>();
        ts.server.received().stream().filter(j -> j.optInt("actn") == 96).forEach(j -> asked.put(j.optString("pckId"), j.optString("npuuid")));
        // For this page the expected sequence is "" and then "cp-900001".
        assertEquals(Arrays.asList("", "cp-" + PAGE_ID), new ArrayList<>(asked.values()));
        // The count is still 2 after the follow-up request, so the second page of results adds no
        // rows.
        assertEquals(2, albums.getAdapter().getItemCount());
    }

    /** The hub's Sports item lists the sports pages (1152); a tap opens one with its name and followers (204, type 7). */
    @Test
    public void sportsItem_opensAPageWithItsHeader() throws Exception {
        // The hub comes from the test server's helper and is already signed in as Ann.
        HomeActivity home = ts.hub();
        View sports = home.findViewById(R.id.ring_id_sports);
        assertTrue(ts.waitFor(() -> home.findViewById(R.id.linear_left_menu_new_style).getVisibility() == View.VISIBLE
                && sports.getVisibility() == View.VISIBLE, 20000));
        // Clears earlier intents so the one read below is the one the sports click started.
        shadowOf(home).clearNextStartedActivities();
        sports.performClick();
        PageBaseActivity hub = Robolectric.buildActivity(PageBaseActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The list is the root view of the PageFragment held in page_list_container.
        ListView list = (ListView) ((PageFragment) hub.getSupportFragmentManager().findFragmentById(R.id.page_list_container)).getView();
        assertTrue(ts.waitFor(() -> list.getChildCount() == 1, 10000));
        // Taps the first row, passing position 0 and id 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        PagesProfileActivity page = Robolectric.buildActivity(PagesProfileActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        TextView name = page.findViewById(R.id.page_Name_TV);
        TextView followers = page.findViewById(R.id.page_sub_count_TV);
        // The trailing space in "25 " keeps a count such as 250 from matching.
        assertTrue(ts.waitFor(() -> "Cricket Live".equals(name.getText().toString()) && followers.getText().toString().startsWith("25 "), 10000));
    }
}
