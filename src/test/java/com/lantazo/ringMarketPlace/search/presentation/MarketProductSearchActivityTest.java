/*
 * Checks product search against a stub server. The screen is launched the way the market home's
 * search button launches it, and it first loads the list for the empty query. A query is then
 * typed into the SearchView's inner text field and submitted with the search IME action; this must
 * send a search request and shrink the list. count gives -1 while the list or its adapter is
 * missing, so the waits keep polling.
 */
package com.lantazo.ringMarketPlace.search.presentation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ringMarketPlace.MarketTestSupport;
import com.lantazo.ringMarketPlace.presentation.CategoryWiseMarketHomeActivity;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        // as the market home's search button opens it: no text, no shop or brand
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketProductSearchActivity.class);
        intent.putExtra(MarketProductSearchActivity.class.getName(), "");
        intent.putExtra(CategoryWiseMarketHomeActivity.SHOP_OR_BRAND_ID, 0L);
        MarketProductSearchActivity activity = Robolectric.buildActivity(MarketProductSearchActivity.class, intent).setup().get();
        // the empty query's list (every product) is in before the user searches
        assertTrue(ts.waitFor(() -> count(activity) == 6, 15000));

        SearchView searchView = activity.findViewById(R.id.search_view);
        // search_src_text is the appcompat SearchView's inner EditText; setting its text and
        // firing IME_ACTION_SEARCH acts like a submit from the keyboard.
        EditText searchEdit = searchView.findViewById(R.id.search_src_text);
        searchEdit.setText("phone");
        searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The predicate waits for the request whose srchPrm is "phone", skipping the earlier
        // empty-query search.
        assertNotNull(MarketTestSupport.awaitRequest(ts, 4145, json -> "phone".equals(json.optString("srchPrm")), 15000));
        // Of the six products listed for the empty query, two match "phone".
        assertTrue(ts.waitFor(() -> count(activity) == 2, 15000));
    }

    private static int count(MarketProductSearchActivity activity) {
        RecyclerView list = activity.findViewById(R.id.product_list_recycler_view);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
