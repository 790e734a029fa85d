/*
 * Robolectric tests of the news portal hub and of the page screens it leads to, each against a
 * fresh TestServer with one signed-in user. portalHub drives the home screen: it waits until the
 * left menu and the news portal item both show, clicks the item, and builds the hub from the
 * intent that was started. It returns the controller so that a test can recreate the hub, while
 * openPortalHub returns only the activity. The tests follow user paths through the suggestions, a
 * page's profile, follow and unfollow, page search and the filter. They check the requests the
 * server records and the views, toasts and dialogs that result.
 */
package com.lantazo.ring.news.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantazo.ring.pages.PageFragment;
import com.lantazo.ring.pages.PagesListSearchActivity;
import com.lantazo.ring.pages.PagesProfileActivity;
import com.lantazo.ringme.HomeActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsPortalMainActivityTest {
    /**
     * Replaced in each setUp; all server awaits and view waits below use it.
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
        ts.stop();
    }

    /** The hub's news portal item, shown once the monetisation menu (511) arrives, opens the news portal hub. */
    private NewsPortalMainActivity openPortalHub() throws Exception {
        return portalHub().get();
    }

    private ActivityController<NewsPortalMainActivity> portalHub() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View newsPortal = home.findViewById(R.id.ring_id_newsportal);
        // Both conditions are polled together, so the portal item counts as shown only while the
        // menu that holds it is also visible.
        assertTrue(ts.waitFor(() -> home.findViewById(R.id.linear_left_menu_new_style).getVisibility() == View.VISIBLE
                && newsPortal.getVisibility() == View.VISIBLE, 20000));
        newsPortal.performClick();
        // Under Robolectric the click only records the intent. The hub is built from that intent
        // so that it gets the same extras a real launch would.
        Intent hubIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsPortalMainActivity.class.getName(), hubIntent.getComponent().getClassName());
        // Returning the controller after setup, rather than the activity, lets a caller recreate
        // the hub.
        return Robolectric.buildActivity(NewsPortalMainActivity.class, hubIntent).setup();
    }

    /**
     * The news portal hub's suggestions list the portals (1152), a tap opens the portal's profile
     * (204), Follow follows it (1063) with the server's word, and Unfollow, confirmed, leaves it.
     */
    @Test
    public void hub_opensSuggestedPortalFollowsAndLeavesIt() throws Exception {
        NewsPortalMainActivity hub = openPortalHub();

        // The fragment's view is null until the fragment is created, and the list fills after the
        // reply, so both are polled; exactly one portal is expected.
        assertTrue(ts.waitFor(() -> hub.suggestionFragment.getView() != null
                && ((ListView) hub.suggestionFragment.getView()).getCount() == 1, 10000));
        ListView suggestions = (ListView) hub.suggestionFragment.getView();
        assertEquals("Daily News", suggestions.getAdapter().getItem(0));
        // Passes the first laid-out row if there is one and otherwise null, with position 0 and id
        // 0 selecting the first portal.
        suggestions.performItemClick(suggestions.getChildCount() > 0 ? suggestions.getChildAt(0) : null, 0, 0);

        Intent pageIntent = shadowOf(hub).getNextStartedActivity();
        assertEquals(PagesProfileActivity.class.getName(), pageIntent.getComponent().getClassName());
        PagesProfileActivity page = Robolectric.buildActivity(PagesProfileActivity.class, pageIntent).setup().get();
        TextView name = page.findViewById(R.id.page_Name_TV);
        // The profile's name arrives in a later reply, so it is polled.
        assertTrue(ts.waitFor(() -> "Daily News".equals(name.getText().toString()), 10000));

        View follow = page.findViewById(R.id.pageFollowBtn);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        JSONObject request = ts.server.awaitReceived(1063, 20000);
        assertNotNull(request);
        // The follow request must target page 900001, the id the test data gives the Daily News
        // page.
        assertEquals(900001L, request.getLong("utId"));
        View unfollow = page.findViewById(R.id.pageUnfollowBtn);
        assertTrue(ts.waitFor(() -> unfollow.getVisibility() == View.VISIBLE, 10000));
        // The toast is read only after Unfollow shows, which is after the follow reply has been
        // handled.
        assertEquals("You are following Daily News", ShadowToast.getTextOfLatestToast());

        unfollow.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // "Yes", on the dialog's left
        // Idling the main looper runs the work posted by the dialog click before the request is
        // awaited.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        request = ts.server.awaitReceived(1063, 20000);
        assertNotNull(request);
        // Follow and unfollow share action 1063; the leave request is told apart from the earlier
        // follow by sts being 1.
        assertEquals(1, request.getInt("sts"));
        // Both buttons are checked in one poll, so a moment in which both are visible does not
        // pass.
        assertTrue(ts.waitFor(() -> follow.getVisibility() == View.VISIBLE && unfollow.getVisibility() != View.VISIBLE, 10000));
        assertEquals("You left Daily News", ShadowToast.getTextOfLatestToast());
    }

    /** Turned while it asks for the categories to follow, a page's Follow still follows the page (1063). */
    @Test
    public void pageRecreatedWhileAskingCategories_followFollows() throws Exception {
        // Changes stored page 900001 before the profile asks for it, so the reply carries
        // ldCatFlUfl set to true.
        com.lantazo.server.ProfileActions.pages.get(900001L).put("ldCatFlUfl", true);
        ActivityController<PagesProfileActivity> controller = Robolectric.buildActivity(PagesProfileActivity.class,
                new Intent().putExtra(PagesProfileActivity.KEY_PAGE_ID, 900001L)).setup();
        TextView name = controller.get().findViewById(R.id.page_Name_TV);
        assertTrue(ts.waitFor(() -> "Daily News".equals(name.getText().toString()), 10000));
        controller.get().findViewById(R.id.pageFollowBtn).performClick();

        // Recreating between the Follow click and the dialog answer checks that the category
        // dialog and its button survive the rebuild; controller.get() now returns the new
        // instance.
        controller.recreate();
        // The dialog is looked up by its tag on the recreated activity's framework fragment
        // manager; a null here means it was not restored.
        android.app.DialogFragment categories = (android.app.DialogFragment) controller.get().getFragmentManager().findFragmentByTag("PAGE_CAT_LIST");
        ((AlertDialog) categories.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        JSONObject request = ts.server.awaitReceived(1063, 10000);
        assertNotNull(request);
        // After the rebuild, the follow must still target the page id from the launch intent.
        assertEquals(900001L, request.getLong("utId"));
    }

    /** The hub's page search lists the portals whose name holds what is typed; a tap opens the portal. */
    @Test
    public void pageSearch_listsMatchingPortals() throws Exception {
        NewsPortalMainActivity hub = openPortalHub();
        // The search screen is only recorded as started, so it is built by hand from that intent.
        hub.findViewById(R.id.news_portal_search).performClick();
        Intent searchIntent = shadowOf(hub).getNextStartedActivity();
        assertEquals(PagesListSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        PagesListSearchActivity search = Robolectric.buildActivity(PagesListSearchActivity.class, searchIntent).setup().get();
        // The search screen asks for pages of type 15 before anything is typed.
        assertEquals(15, ts.server.awaitReceived(1152, 20000).getInt("pType"));

        ((EditText) search.findViewById(R.id.page_search_box)).setText("news");
        // The ListView of the PageFragment in page_list_container is the same instance for every
        // query below.
        ListView found = (ListView) ((PageFragment) search.getSupportFragmentManager().findFragmentById(R.id.page_list_container)).getView();
        // Checking getCount and getChildCount together waits until the match is in the adapter and
        // also laid out as a row.
        assertTrue(ts.waitFor(() -> found.getCount() == 1 && found.getChildCount() == 1, 10000));
        assertEquals("Daily News", found.getAdapter().getItem(0));
        ((EditText) search.findViewById(R.id.page_search_box)).setText("sports");
        // This is asserted at once, so the filter must drop pages that don't match synchronously
        // as the text changes.
        assertEquals(0, found.getCount());
        ((EditText) search.findViewById(R.id.page_search_box)).setText("daily");
        assertTrue(ts.waitFor(() -> found.getChildCount() == 1, 10000));
        // The row laid out by the previous wait is the view passed to the click.
        found.performItemClick(found.getChildAt(0), 0, 0);
        assertEquals(PagesProfileActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    /** Turned (made again from its saved state), the hub's filter opens on the suggestions it shows. */
    @Test
    public void recreated_filterOpensOnTheShownSuggestions() throws Exception {
        ActivityController<NewsPortalMainActivity> controller = portalHub();
        // Recreating right after setup rebuilds the hub from its saved state before the
        // suggestions load.
        controller.recreate();
        NewsPortalMainActivity hub = controller.get();

        // The rebuilt hub's suggestion fragment must again show the one portal before the filter
        // is tapped.
        assertTrue(ts.waitFor(() -> hub.suggestionFragment.getView() != null
                && ((ListView) hub.suggestionFragment.getView()).getCount() == 1, 10000));
        hub.findViewById(R.id.filter_search).performClick();
        // getLatestDialog gives the most recently shown dialog; the cast expects the filter to be
        // a platform AlertDialog.
        AlertDialog filter = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(filter);
        assertTrue(filter.isShowing());
    }
}
