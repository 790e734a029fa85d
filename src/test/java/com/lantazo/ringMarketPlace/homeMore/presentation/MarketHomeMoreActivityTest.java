/*
 * Robolectric test of the More screen, opened for brands with an action code and a title in the
 * intent; it checks the paging of the first request and how many items reach the grid.
 */
package com.lantazo.ringMarketPlace.homeMore.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarketHomeMoreActivityTest {
    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        MarketTestSupport.signInBuyer(ts);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** "More" brands opens a grid of the brands, asked ten at a time from the first page. */
    @Test
    public void moreBrands_listsTheBrands() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketHomeMoreActivity.class);
        // The action extra, 4136, chooses what the screen loads, and the same code is then awaited
        // as the request it sends.
        intent.putExtra(MarketHomeMoreActivity.EXTRA_ACTION, 4136);
        intent.putExtra(MarketHomeMoreActivity.EXTRA_TITLE, "Brands");
        Activity activity = Robolectric.buildActivity(MarketHomeMoreActivity.class, intent).setup().get();

        JSONObject request = ts.server.awaitReceived(4136, 20000);
        assertNotNull(request);
        // lmt and pgNo carry the page size and the page number, so the first load must ask for
        // page 1 with 10 items.
        assertEquals(10, request.getInt("lmt"));
        assertEquals(1, request.getInt("pgNo"));
        RecyclerView grid = activity.findViewById(R.id.product_list_recycler_view);
        // Three items are expected in the adapter once the reply is bound; the count comes from
        // the test server's brand data.
        assertTrue(ts.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3, 20000));
    }
}
