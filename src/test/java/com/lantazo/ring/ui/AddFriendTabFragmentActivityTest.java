/*
 * Runs the friends tabs against a stub server that holds two users, Ann and Bob, with Ann signed
 * in. Each test either opens the screen directly or opens it on a chosen tab through openTab, then
 * drives it row by row through helpers that lay out a list so its rows exist. The tests check the
 * requests the server records and the friendship states it keeps on both users, such as
 * bob.friends keyed by Ann's utId, and the pending test also reads the app's UserSession. A
 * blocked user is seeded on the server through the data map before the tab opens.
 */
package com.lantazo.ring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import android.content.Intent;

import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import com.lantazo.ring.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Friends tabs: the typed name is searched (34) and Add friend sends the request (127); an incoming
 * request is accepted from the pending tab (129); suggestions (31/32) and the block list (251, unblock 243).
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTabFragmentActivityTest {

    private TestServer ts;
    private StubServer.User ann;
    /**
     * Kept as a field so tests can read and seed his friendship state on the server.
     */
    private StubServer.User bob;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob Trader", "880", "1711000003", "pass1234");
        ts.signIn(ann);
        // Called from the InviteFriendFragmentTest helper before any screen is built, with the
        // package name as given.
        InviteFriendFragmentTest.installShareApp("com.whatsapp");
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    @Test
    public void foundPersonGetsAFriendRequest() throws Exception {
        AddFriendTabFragmentActivity activity = Robolectric.buildActivity(AddFriendTabFragmentActivity.class).setup().get();
        // The condition never holds, so this only lets 200 ms pass before the search text is
        // typed.
        ts.waitFor(() -> false, 200);
        ((EditText) activity.findViewById(R.id.searchEt)).setText("bob");

        ViewGroup holder = activity.findViewById(R.id.add_contact_fragment_placeholder);
        // The search results list is taken as the first child of the placeholder.
        final RecyclerView people = (RecyclerView) holder.getChildAt(0);
        assertTrue(ts.waitFor(() -> people.getAdapter().getItemCount() == 1, 20000));
        // The search request's schPm must equal the typed text.
        assertEquals("bob", ts.server.lastReceived(34).getString("schPm"));

        // Measured and laid out by hand, because under Robolectric the list has no children until
        // it is.
        people.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        people.layout(0, 0, 1080, 1920);
        ViewGroup row = (ViewGroup) people.getChildAt(0);
        // The second child of the first row is clicked as the Add friend control.
        row.getChildAt(1).performClick();
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(127) != null, 10000));
        // After the request the server stores 2 for Ann on Bob's side.
        assertTrue(ts.waitFor(() -> Integer.valueOf(2).equals(bob.friends.get(ann.utId)), 20000));
    }

    /**
     * Starts the screen on the given tab through its own static start method and builds it from
     * the intent that was recorded.
     */
    private AddFriendTabFragmentActivity openTab(int tab) {
        // the screen's own start method, as the hub and the settings call it
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AddFriendTabFragmentActivity.startActivity(host, tab);
        Intent intent = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(AddFriendTabFragmentActivity.class, intent).setup().get();
    }

    /**
     * Lays the list out at 1080 by 1920 before every read, so the row at the index exists; indexes
     * count all laid-out children, including any header row.
     */
    private static ViewGroup row(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (ViewGroup) list.getChildAt(index);
    }

    /**
     * Returns null while no BlockListFragment has a view, so callers must check before use.
     */
    private static RecyclerView blockList(AddFriendTabFragmentActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BlockListFragment && f.getView() != null) {
                return (RecyclerView) f.getView();
            }
        }
        return null;
    }

    @Test
    public void incomingRequestIsAcceptedFromThePendingTab() throws Exception {
        // any request tells the server where Ann's app listens; then Bob's request is relayed (327)
        FriendRequestSender.sendFetchMySettingsRequest("test", String.valueOf(ann.ringId));
        assertNotNull(ts.server.awaitReceived(28, 20000));
        // Bob's side holds 3 and Ann's side holds 2 before the accept; after the accept, Bob's
        // side is expected to hold 1.
        bob.friends.put(ann.utId, 3);
        ann.friends.put(bob.utId, 2);
        // Returns whether the packet reached Ann's app; its payload is Bob's profile with frnS set
        // to 2.
        assertTrue(ts.server.send(ann, 327, bob.profileJson().put("frnS", 2).put("actn", 327).put("sucs", true)));
        UserSession session = UserSession.getInstance(App.getContext());
        // The tab is opened only after the session holds the one incoming request, so the pending
        // list can show Bob.
        assertTrue(ts.waitFor(() -> session.getIncomingFriendListSize() == 1, 10000));

        AddFriendTabFragmentActivity activity = openTab(AddFriendTabFragmentActivity.TabPagerAdapter.PENDING_FRIEND);
        final RecyclerView pending = activity.findViewById(R.id.pending_list);
        assertTrue(ts.waitFor(() -> pending.getAdapter().getItemCount() == 2, 10000));   // header + Bob
        // Row 1 skips the header; its second child is the accept control.
        row(pending, 1).getChildAt(1).performClick();
        assertTrue(ts.waitFor(() -> Integer.valueOf(1).equals(bob.friends.get(ann.utId)), 10000));
        // The count drops to 1, leaving only the header.
        assertTrue(ts.waitFor(() -> pending.getAdapter().getItemCount() == 1, 10000));
        assertTrue(session.isFriend(bob.utId));
    }

    @Test
    public void suggestionsAreListedFromTheServer() throws Exception {
        AddFriendTabFragmentActivity activity = openTab(AddFriendTabFragmentActivity.TabPagerAdapter.DISCOVER);
        final RecyclerView people = activity.findViewById(R.id.my_recycler_view);
        assertTrue(ts.waitFor(() -> people.getAdapter() != null && people.getAdapter().getItemCount() == 1, 15000));
        // the ids are asked for (31); their details (32) may already be in the app's store from an earlier screen
        assertNotNull(ts.server.awaitReceived(31, 20000));
        // Text from the first child of the first suggestion row.
        assertEquals("Bob Trader", ((android.widget.TextView) row(people, 0).getChildAt(0)).getText().toString());
    }

    @Test
    public void blockedPersonIsListedAndUnblocked() throws Exception {
        // Seeded before the tab opens, so the block list request sees Bob as blocked.
        ann.data.put("blocked:" + bob.utId, true);
        AddFriendTabFragmentActivity activity = openTab(AddFriendTabFragmentActivity.TabPagerAdapter.BLOCK_FRIEND);
        assertTrue(ts.waitFor(() -> blockList(activity) != null && blockList(activity).getAdapter().getItemCount() == 1, 10000));
        row(blockList(activity), 0).getChildAt(1).performClick();
        // Unblocking removes the key from Ann's server data.
        assertTrue(ts.waitFor(() -> !ann.data.containsKey("blocked:" + bob.utId), 10000));
        // The unblock request must carry bv set to 1.
        assertEquals(1, ts.server.lastReceived(243).getInt("bv"));
    }
}
