package com.lantazo.ringMarketPlace.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ringMarketPlace.MarketTestSupport;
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
public class MarketWishListActivityTest {
    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        MarketTestSupport.signInBuyer(ts);
        MarketTestSupport.addPage(5550001L, "Ann's shop");
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** The wish list lists the gifts received for the page's wish list (4157). */
    @Test
    public void listsReceivedGifts() throws Exception {
        MarketWishListActivity activity = Robolectric.buildActivity(MarketWishListActivity.class).setup().get();

        JSONObject request = ts.server.awaitReceived(4157, 20000);
        assertNotNull(request);
        assertEquals(0, request.getInt("skp"));
        RecyclerView list = activity.findViewById(R.id.rv_gold_coin_sender);
        assertTrue(ts.waitFor(() -> list.getAdapter().getItemCount() == 2, 20000));
        assertTrue(ts.waitFor(() -> MarketTestSupport.findText(list, "Rafi") != null, 20000));
    }
}
