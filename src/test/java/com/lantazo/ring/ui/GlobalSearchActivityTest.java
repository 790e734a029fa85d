/*
 * Exercises the global search screen against a fresh stub server, with Ann signed in and Dana as
 * the user whose name the query should find. The first test reaches search through the hub, types
 * "da", waits for one person row and one page row, then clicks each row's buttons. It checks the
 * request the server received and the label that follows each click. The second test shows that a
 * friend already known locally still leads to a server search.
 */
package com.lantazo.ring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ringme.HomeActivity;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search from the hub: the name is searched (34); a person's row adds a friend (127) and blocks (243), a page's row follows it (1063). */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchActivityTest {

    private TestServer ts;
    private StubServer.User ann;
    private StubServer.User dana;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        // Dana is added after Ann signs in, so she exists only on the server until a search or the
        // friend list brings her in.
        ts.signIn(ann);
        dana = ts.server.addUser("Dana Trader", "880", "1711000003", "pass1234");
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** The button of the first row of a result list, laid out as on the screen. */
    private static Button button(RecyclerView list, int id) {
        // A RecyclerView creates no row views until it is measured and laid out, so getChildAt(0)
        // would otherwise be null. This runs on every poll inside waitFor, so a row that was
        // rebound is laid out again before it is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Only the first row is read, so callers rely on the list holding exactly one result,
        // which the count wait in the first test ensures.
        return list.getChildAt(0).findViewById(id);
    }

    @Test
    public void resultRowsAddAFriendBlockAndFollowAPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clears the activities the hub started during setup, so the next started activity is the
        // one opened by the search click.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.search_layout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GlobalSearchActivity.class.getName(), next.getComponent().getClassName());
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.global_search_box)).setText("da");

        final RecyclerView people = search.findViewById(R.id.global_search_rv);
        final RecyclerView pages = search.findViewById(R.id.global_pages_search_rv);
        // Both lists fill asynchronously, so their counts are polled for up to 20 seconds. Exactly
        // one row each is required because button() only reads row 0.
        assertTrue(ts.waitFor(() -> people.getAdapter().getItemCount() == 1 && pages.getAdapter().getItemCount() == 1, 20000));
        assertEquals("da", ts.server.lastReceived(34).getString("schPm"));

        button(people, R.id.search_result_action_btn).performClick();
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(127) != null, 20000));
        assertEquals(dana.utId, ts.server.lastReceived(127).getLong("utId"));
        String cancel = search.getString(R.string.cancel_request);
        // The label changes after the request is answered, so it is polled; contentEquals is used
        // because getText returns a CharSequence.
        assertTrue(ts.waitFor(() -> cancel.contentEquals(button(people, R.id.search_result_action_btn).getText()), 20000));

        button(people, R.id.search_result_block_btn).performClick();
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(243) != null, 20000));
        assertEquals(0, ts.server.lastReceived(243).getInt("bv"));

        // Checking for the follow label before the click shows that the later unfollow label comes
        // from the click.
        assertEquals(search.getString(R.string.follow), button(pages, R.id.search_result_action_btn).getText().toString());
        button(pages, R.id.search_result_action_btn).performClick();
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(1063) != null, 20000));
        String unfollow = search.getString(R.string.unfollow);
        assertTrue(ts.waitFor(() -> unfollow.contentEquals(button(pages, R.id.search_result_action_btn).getText()), 20000));
    }

    /** A friend found at once by the local pass does not stop the name from being searched on the server (34). */
    @Test
    public void localFriendRow_stillSearchesTheServer() throws Exception {
        // Friendship is set on both users, so the server reports Dana as Ann's friend.
        ann.friends.put(dana.utId, 1);
        dana.friends.put(ann.utId, 1);
        // The hub is built only to load the friend list into the session; the search screen is
        // then opened directly.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the hub fetches the friend list once signed in
        assertTrue(ts.waitFor(() -> app.core.user.session.UserSession.getInstance(home).isFriend(dana.utId), 20000));
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.global_search_box)).setText("da");
        RecyclerView people = search.findViewById(R.id.global_search_rv);
        // The single row could come from the local friend pass alone; the next wait shows the
        // server request was still sent.
        assertTrue(ts.waitFor(() -> people.getAdapter().getItemCount() == 1, 20000));
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(34) != null, 20000));
    }
}
