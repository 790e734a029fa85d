/*
 * Checks the ongoing-events list of the events screen against events planted in FeedActions.events
 * under key 1. The three cases are a donation card with amount and contributors, a donation listed
 * next to an event of type 7, and a donation without its page. Each test signs Ann in against a
 * fresh TestServer and builds the screen. It then waits for the list's adapter to fill and
 * measures and lays the list out by hand, so its rows get view holders whose text can be read.
 */
package com.lantazo.newsfeed.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RingEventActivityTest {

    /**
     * One stub server per test, started in setUp and stopped in tearDown, so no events or sign-in
     * carry into the next test.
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

    /**
     * The events screen's first tab shows the ongoing events the server lists (a donation page,
     * with its amount and contributors). No screen of the program opens the events screen.
     */
    @Test
    public void ongoingTab_showsServersDonationEvent() throws Exception {
        JSONObject donation = new JSONObject().put("evntTp", 5).put("cvrImg", "")
                .put("dntnPg", new JSONObject().put("utId", 99).put("nm", "Flood relief").put("amnt", 1500.5).put("crncy", "BDT").put("cntrbtr", 12));
        // Events are stored under key 1, and put replaces any list already held there.
        FeedActions.events.put(1, new ArrayList<>(Arrays.asList(donation)));

        RingEventActivity events = Robolectric.buildActivity(RingEventActivity.class).setup().get();
        RecyclerView ongoing = events.findViewById(R.id.event_list);
        // The adapter is set and filled asynchronously, so the test polls for up to 20 seconds
        // before counting rows.
        assertTrue(ts.waitFor(() -> ongoing.getAdapter() != null && ongoing.getAdapter().getItemCount() > 0, 20000));
        assertEquals(1, ongoing.getAdapter().getItemCount());
        // The view type equals the event's evntTp, 5 here, so the donation row is told apart by
        // the same number the server sends.
        assertEquals(5, ongoing.getAdapter().getItemViewType(0));
        // Until the list is measured and laid out it has no child rows, and
        // findViewHolderForAdapterPosition returns null.
        ongoing.measure(0, 0);
        ongoing.layout(0, 0, 1000, 2000);
        android.view.View card = ongoing.findViewHolderForAdapterPosition(0).itemView;
        // amnt 1500.5 and crncy BDT come out as "1500.5 BDT collected", and cntrbtr 12 comes out
        // as "12 contributors" on the next line.
        assertEquals("1500.5 BDT collected", ((android.widget.TextView) card.findViewById(R.id.total_collected_txt)).getText().toString());
        assertEquals("12 contributors", ((android.widget.TextView) card.findViewById(R.id.total_donor_txt)).getText().toString());
    }

    /** An event of a kind the app has no card for (here 7) leaves the list working; the donation card still shows. */
    @Test
    public void ongoingTab_eventOfUnknownType_listStillShowsTheDonation() throws Exception {
        JSONObject other = new JSONObject().put("evntTp", 7).put("cvrImg", "");
        JSONObject donation = new JSONObject().put("evntTp", 5).put("cvrImg", "")
                .put("dntnPg", new JSONObject().put("utId", 99).put("nm", "Flood relief").put("amnt", 1500.5).put("crncy", "BDT").put("cntrbtr", 12));
        FeedActions.events.put(1, new ArrayList<>(Arrays.asList(other, donation)));

        RingEventActivity events = Robolectric.buildActivity(RingEventActivity.class).setup().get();
        RecyclerView ongoing = events.findViewById(R.id.event_list);
        // Waiting for exactly 2 rows shows that the type-7 event keeps a row of its own. A list
        // holding only the donation would never reach 2, and the wait would time out.
        assertTrue(ts.waitFor(() -> ongoing.getAdapter() != null && ongoing.getAdapter().getItemCount() == 2, 20000));
        ongoing.measure(0, 0);
        ongoing.layout(0, 0, 1000, 2000);
        // The donation is second in the stored list, so its card is at position 1.
        android.view.View card = ongoing.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1500.5 BDT collected", ((android.widget.TextView) card.findViewById(R.id.total_collected_txt)).getText().toString());
    }

    /** A donation event that comes without its page shows its card, without amount and contributor lines. */
    @Test
    public void ongoingTab_donationEventWithoutPage_showsCardWithoutAmounts() throws Exception {
        // There is no dntnPg object at all, so the card has no amount or contributor count to
        // show.
        JSONObject donation = new JSONObject().put("evntTp", 5).put("cvrImg", "");
        FeedActions.events.put(1, new ArrayList<>(Arrays.asList(donation)));

        RingEventActivity events = Robolectric.buildActivity(RingEventActivity.class).setup().get();
        RecyclerView ongoing = events.findViewById(R.id.event_list);
        assertTrue(ts.waitFor(() -> ongoing.getAdapter() != null && ongoing.getAdapter().getItemCount() > 0, 20000));
        ongoing.measure(0, 0);
        ongoing.layout(0, 0, 1000, 2000);
        android.view.View card = ongoing.findViewHolderForAdapterPosition(0).itemView;
        // GONE rather than empty text, so the two lines take no space in the card.
        assertEquals(android.view.View.GONE, card.findViewById(R.id.total_collected_txt).getVisibility());
        assertEquals(android.view.View.GONE, card.findViewById(R.id.total_donor_txt).getVisibility());
    }
}
