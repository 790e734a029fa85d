/*
 * Robolectric test that the lottery home screen, opened with Ann signed in on a fresh stub server,
 * sends a 3201 request and then lists exactly one ongoing lottery.
 */
package com.lantazo.walletgold;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventLotteryHomeActivityTest {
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

    /** Lottery events: the ongoing lotteries come from the server (3201) and are listed. */
    @Test
    public void opening_listsOngoingLotteries() throws Exception {
        EventLotteryHomeActivity activity = Robolectric.buildActivity(EventLotteryHomeActivity.class).setup().get();
        assertNotNull(ts.server.awaitReceived(3201, 20000));
        RecyclerView list = activity.findViewById(R.id.ongoing_lottery);
        // The row count is polled until it reaches 1 or the 20000 limit passes, since the list
        // fills only after the reply is handled.
        assertTrue(ts.waitFor(() -> list.getAdapter().getItemCount() == 1, 20000));
    }
}
