/*
 * Robolectric tests of browsing the market by shop, brand and category, against a fresh test
 * server with a signed-in buyer. Two tests build one screen directly from its intent extras, then
 * check request 4121 and the screen that a tap on the first item starts. The third walks from the
 * wallet hub through the market home's brand strip to a brand's store front and its product
 * search. The store front must pass the brand's shpId in both its category request 4121 and its
 * product request 4145.
 */
package com.lantazo.ringMarketPlace.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ringMarketPlace.MarketTestSupport;
import com.lantazo.ringMarketPlace.model.MarketCategory;
import com.lantazo.ringMarketPlace.productCategory.presentation.MarketCategoryOrProductListActivity;
import com.lantazo.ringMarketPlace.search.presentation.MarketProductSearchActivity;
import com.lantazo.server.MarketActions;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;
import com.lantazo.wallet.HomeWalletActivity;
import com.lantazo.wallet.WalletTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryWiseMarketHomeActivityTest {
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

    /** A shop's categories are listed; a tap opens the market home of that category. */
    @Test
    public void shopCategories_tapOpensCategoryHome() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryWiseMarketHomeActivity.class);
        // The shop id is expected back as shpId in the category request.
        intent.putExtra(CategoryWiseMarketHomeActivity.SHOP_OR_BRAND_ID, MarketActions.STORE_ID);
        intent.putExtra(CategoryWiseMarketHomeActivity.SHOP_NAME, MarketActions.STORE_NAME);
        Activity activity = Robolectric.buildActivity(CategoryWiseMarketHomeActivity.class, intent).setup().get();

        JSONObject request = ts.server.awaitReceived(4121, 20000);
        assertEquals(MarketActions.STORE_ID, request.getLong("shpId"));
        RecyclerView grid = activity.findViewById(R.id.recycleview_category_list);
        // Both three adapter items and at least one laid-out child are needed, since getChildAt(0)
        // below finds nothing before the grid has children.
        assertTrue(ts.waitFor(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() > 0, 20000));
        grid.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewMarketHomeActivity.class.getName(), next.getComponent().getClassName());
        // The first category's id, 1, must be handed on; the default 0 would mean the extra is
        // missing.
        assertEquals(1L, next.getLongExtra(NewMarketHomeActivity.EXTRA_CATEGORY_ID, 0));
    }

    /** A category with children lists them; a tap on one opens its own list. */
    @Test
    public void subCategories_tapOpensTheSubCategory() throws Exception {
        MarketCategory electronics = new MarketCategory();
        electronics.setId(1);
        electronics.setName("Electronics");
        // With hasNext set the screen is expected to ask for subcategories, as the sub flag
        // checked below shows.
        electronics.setHasNext(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketCategoryOrProductListActivity.class);
        intent.putExtra(MarketCategory.class.getName(), electronics);
        Activity activity = Robolectric.buildActivity(MarketCategoryOrProductListActivity.class, intent).setup().get();

        JSONObject request = ts.server.awaitReceived(4121, 20000);
        assertTrue(request.getBoolean("sub"));
        RecyclerView grid = activity.findViewById(R.id.prod_cat_recycleview);
        // Two children are expected for Electronics, and the first of them is opened.
        assertTrue(ts.waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() > 0, 20000));
        grid.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // The tapped child goes on as a MarketCategory keyed by its class name and must be Phones.
        MarketCategory phones = (MarketCategory) next.getSerializableExtra(MarketCategory.class.getName());
        assertEquals("Phones", phones.getName());
    }

    /**
     * Wallet → buy products → a brand of the strip: its store front lists only the categories
     * (4121) and, searched, only the products (4145) of that brand.
     */
    @Test
    public void brandStoreFrontFromWallet_showsOnlyItsOwnCatalogue() throws Exception {
        HomeWalletActivity wallet = WalletTestSupport.openWalletFromHub(ts).get();
        wallet.findViewById(R.id.my_cash_container).findViewById(R.id.btn_buy_product).performClick();
        NewMarketHomeActivity market = WalletTestSupport.open(wallet, NewMarketHomeActivity.class);
        RecyclerView brands = market.findViewById(R.id.item_recycler_view_list);
        // The brand strip fills from the server, so Acme is awaited before anything is clicked.
        assertTrue(ts.waitFor(() -> MarketTestSupport.findText(brands, "Acme") != null, 20000));
        View acme = MarketTestSupport.findText(brands, "Acme");
        // The label has no listener of its own, so the loop climbs to the nearest ancestor that
        // has one and clicks that, as a user's tap on the brand would.
        while (!acme.hasOnClickListeners()) {
            acme = (View) acme.getParent();
        }
        acme.performClick();

        CategoryWiseMarketHomeActivity store = WalletTestSupport.open(market, CategoryWiseMarketHomeActivity.class);
        // The category request is matched on shpId 501, the id expected for the tapped brand.
        assertNotNull(MarketTestSupport.awaitRequest(ts, 4121, json -> json.optLong("shpId") == 501, 20000));
        RecyclerView grid = store.findViewById(R.id.recycleview_category_list);
        // Exactly one category, Electronics, shows the list holds only that brand's categories.
        assertTrue(ts.waitFor(() -> grid.getAdapter().getItemCount() == 1 && MarketTestSupport.findText(grid, "Electronics") != null, 20000));

        store.findViewById(R.id.product_search).performClick();
        MarketProductSearchActivity search = WalletTestSupport.open(store, MarketProductSearchActivity.class);
        // The product search opened from the store front must carry the same shpId 501.
        assertNotNull(MarketTestSupport.awaitRequest(ts, 4145, json -> json.optLong("shpId") == 501, 20000));
        RecyclerView products = search.findViewById(R.id.product_list_recycler_view);
        // Two products, with Laptop Pro among them, are expected for that brand.
        assertTrue(ts.waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 2
                && MarketTestSupport.findText(products, "Laptop Pro") != null, 20000));
    }
}
