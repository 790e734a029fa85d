package com.lantazo.ringMarketPlace.search.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SearchView;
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
public class MarketProductSearchActivityTest {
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

    /** A submitted query searches (4145) and lists the matching products. */
    @Test
    public void submittingAQuery_listsMatchingProducts() throws Exception {
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MarketProductSearchActivity.class);
        intent.putExtra(MarketProductSearchActivity.class.getName(), "");
        intent.putExtra(com.lantazo.ringMarketPlace.presentation.CategoryWiseMarketHomeActivity.SHOP_OR_BRAND_ID, 0L);
        MarketProductSearchActivity activity = Robolectric.buildActivity(MarketProductSearchActivity.class, intent).setup().get();
        ts.server.awaitReceived(4145, 5000);

        SearchView searchView = activity.findViewById(R.id.search_view);
        android.widget.EditText searchEdit = searchView.findViewById(R.id.search_src_text);
        searchEdit.setText("phone");
        searchEdit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);

        assertTrue(ts.waitFor(() -> {
            JSONObject last = ts.server.lastReceived(4145);
            return last != null && "phone".equals(last.optString("srchPrm"));
        }, 5000));
        RecyclerView list = activity.findViewById(R.id.product_list_recycler_view);
        assertTrue(ts.waitFor(() -> list.getAdapter().getItemCount() == 2, 8000));
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
