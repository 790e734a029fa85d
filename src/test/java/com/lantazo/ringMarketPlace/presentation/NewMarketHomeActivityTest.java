/*
 * Tests the market home in three ways against a stub server that is started and signed in for each
 * test. The plain launch is checked through the requests the screen sends and by polling the
 * category, product and item lists until their adapters hold the expected counts. The two
 * mega-sale launches pass intent extras. One checks the sale request's trgId, the dialog for an
 * ended sale and that OK finishes the screen. The other checks that a pause and resume asks for
 * the same sale again. count gives -1 while a list or its adapter is missing, so the waits keep
 * polling.
 */
package com.lantazo.ringMarketPlace.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ringMarketPlace.MarketTestSupport;
import com.lantazo.server.MarketActions;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewMarketHomeActivityTest {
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

    /** The market home shows the brand strip, the categories and the first category's products. */
    @Test
    public void opening_listsBrandsCategoriesAndProductsOfTheFirst() throws Exception {
        NewMarketHomeActivity activity = Robolectric.buildActivity(NewMarketHomeActivity.class).setup().get();

        assertTrue(ts.waitFor(() -> {
            RecyclerView categories = activity.findViewById(R.id.prod_cat_recycleview);
            // At least three categories, one of them named Electronics, must be bound before the
            // test goes on; the null checks let the poll run while the view or its adapter is not
            // there yet.
            return categories != null && categories.getAdapter() != null && categories.getAdapter().getItemCount() >= 3
                    && MarketTestSupport.findText(categories, "Electronics") != null;
        }, 15000));
        // The product request must carry catId 1, the first category, so the screen loads the
        // first category's products without a tap.
        assertNotNull(MarketTestSupport.awaitRequest(ts, 4122, json -> json.optLong("catId") == 1, 15000));
        assertTrue(ts.waitFor(() -> count(activity, R.id.product_list_recycler_view) == 3, 15000));
        // Only the arrival of 4136 is checked; its effect is checked through the item list, which
        // must reach three rows.
        assertNotNull(MarketTestSupport.awaitRequest(ts, 4136, json -> true, 15000));
        assertTrue(ts.waitFor(() -> count(activity, R.id.item_recycler_view_list) == 3, 15000));
    }

    private static int count(NewMarketHomeActivity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // A missing list or adapter gives -1 rather than 0, so "not ready" is never mistaken for
        // an empty list, and a wait for 3 keeps polling.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** A mega sale that is over shows the server's message, and OK closes the screen. */
    @Test
    public void megaSaleOver_showsMessageAndOkCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMarketHomeActivity.class);
        // Both extras together put the screen in mega-sale mode for sale 5; the stub answers that
        // sale with the "sale has ended" message.
        intent.putExtra(NewMarketHomeActivity.EXTRA_IS_MEGA_SALE, true);
        intent.putExtra(NewMarketHomeActivity.EXTRA_CATEGORY_ID, 5L);
        NewMarketHomeActivity activity = Robolectric.buildActivity(NewMarketHomeActivity.class, intent).setup().get();

        // Request 264 carries the sale as trgId, which must equal the 5 set in the intent.
        assertEquals(5, ts.server.awaitReceived(264, 20000).getLong("trgId"));
        assertTrue(ts.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 8000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(MarketTestSupport.findText(dialog.getWindow().getDecorView(), "This sale has ended"));
        // The screen stays open while the message is shown; only the dialog's OK may close it.
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Finishing can follow the click on a later looper pass, so this is a wait and not a
        // direct check.
        assertTrue(ts.waitFor(activity::isFinishing, 20000));
    }

    /** Coming back to a running mega sale asks for the same sale again, not for its category. */
    @Test
    public void megaSaleResumed_asksForTheSameSale() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMarketHomeActivity.class);
        intent.putExtra(NewMarketHomeActivity.EXTRA_IS_MEGA_SALE, true);
        // MEGA_SALE_ID is the sale the stub treats as running, unlike the ended sale 5 above.
        intent.putExtra(NewMarketHomeActivity.EXTRA_CATEGORY_ID, MarketActions.MEGA_SALE_ID);
        ActivityController<NewMarketHomeActivity> controller = Robolectric.buildActivity(NewMarketHomeActivity.class, intent).setup();
        NewMarketHomeActivity activity = controller.get();
        assertEquals(MarketActions.MEGA_SALE_ID, ts.server.awaitReceived(264, 20000).getLong("trgId"));
        TextView title = activity.findViewById(R.id.tool_bar_title);
        // Waiting for the "Mega sale" title makes sure the first reply has been applied before the
        // screen is paused.
        assertTrue(ts.waitFor(() -> "Mega sale".contentEquals(title.getText()), 20000));

        // The pause and resume go through the lifecycle; the 264 request after them must still
        // carry the sale ID and not a category ID.
        controller.pause().resume();
        assertEquals(MarketActions.MEGA_SALE_ID, ts.server.awaitReceived(264, 20000).getLong("trgId"));
    }
}
