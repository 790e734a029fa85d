/*
 * Opens the match details screen through its own start method for a live match against a stub
 * server with one signed-in user. The open helper waits for the summary request and for the first
 * team's score, and the two tests build on it. One test checks the summary views and the share
 * link; the other advances the main looper's clock and counts distinct summary requests to see
 * that the screen asks again.
 */
package com.lantazo.ring.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MatchDetailsActivityTest {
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
     * Builds a match with id m42, starts the screen from a plain Activity and returns it once the
     * server's summary is shown.
     */
    private MatchDetailsActivity open() throws Exception {
        MatchInfo match = new MatchInfo();
        match.setId("m42");
        match.setTitle("Tri-series");
        // The LIVE status is what the polling test relies on, since a live match is expected to
        // ask for its summary again.
        match.setStatus("LIVE");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MatchDetailsActivity.start(home, match);
        Intent intent = shadowOf(home).getNextStartedActivity();
        MatchDetailsActivity activity = Robolectric.buildActivity(MatchDetailsActivity.class, intent).setup().get();

        // The summary request must name the match by mtchId.
        JSONObject request = ts.server.awaitReceived(705, 20000);
        assertNotNull(request);
        assertEquals("m42", request.getString("mtchId"));
        TextView score = activity.findViewById(R.id.firstTeamScore);
        // Once the first team's score is on screen the summary has been bound, so the summary test
        // can read the other views without waiting.
        assertTrue(ts.waitFor(() -> "245/6 (50)".equals(score.getText().toString()), 10000));
        return activity;
    }

    /** The summary shows the scores, the batsmen (striker starred) and shares the match link. */
    @Test
    public void summary_showsScoresAndSharesLink() throws Exception {
        MatchDetailsActivity activity = open();
        assertEquals("TMA", ((TextView) activity.findViewById(R.id.firstTeamName)).getText().toString());
        assertEquals("120/3 (25.2)", ((TextView) activity.findViewById(R.id.secondTeamScore)).getText().toString());
        View firstBatsman = activity.findViewById(R.id.firstBatsManViewHolder);
        // The star marks the striker.
        assertEquals("Kamal*", ((TextView) firstBatsman.findViewById(R.id.firstBatsManName)).getText().toString());
        assertEquals("Last over R-8 W-1", ((TextView) activity.findViewById(R.id.lastOverRunWicket)).getText().toString());
        // The second bowler's holder is expected to be hidden for this summary.
        assertEquals(View.GONE, activity.findViewById(R.id.secondBowlerViewHolder).getVisibility());

        View share = activity.findViewById(R.id.share_btn);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The share click starts a chooser; the share intent itself is inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("/sportsProfile?matchId=m42"));
    }

    /** A live match in play asks for the summary again after 40 seconds. */
    @Test
    public void liveMatch_pollsSummaryEvery40Seconds() throws Exception {
        open();
        // The count is taken before the clock moves, so only later requests raise it.
        long asked = summaryRequests();
        // Advances the main looper's clock by 41 s and runs the tasks due by then, 1 s past the 40
        // s interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertTrue(ts.waitFor(() -> summaryRequests() > asked, 10000));
    }

    /** Distinct summary requests the server got (a packet resent counts once). */
    private long summaryRequests() {
        // Counts distinct pckIds among action 705 packets, e.g. three packets with pckIds a, a and
        // b count as 2.
        return ts.server.received().stream().filter(j -> j.optInt("actn") == 705).map(j -> j.optString("pckId")).distinct().count();
    }
}
