package com.lantazo.ringMarketPlace.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ringMarketPlace.MarketTestSupport;
import com.lantazo.ringMarketPlace.model.MarketCategory;
import com.lantazo.ringMarketPlace.productCategory.presentation.MarketCategoryOrProductListActivity;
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
        intent.putExtra(CategoryWiseMarketHomeActivity.SHOP_OR_BRAND_ID, MarketActions.STORE_ID);
        intent.putExtra(CategoryWiseMarketHomeActivity.SHOP_NAME, MarketActions.STORE_NAME);
        Activity activity = Robolectric.buildActivity(CategoryWiseMarketHomeActivity.class, intent).setup().get();

        JSONObject request = ts.server.awaitReceived(4121, 20000);
        assertEquals(MarketActions.STORE_ID, request.getLong("shpId"));
        RecyclerView grid = activity.findViewById(R.id.recycleview_category_list);
        assertTrue(ts.waitFor(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() > 0, 20000));
        grid.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewMarketHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, next.getLongExtra(NewMarketHomeActivity.EXTRA_CATEGORY_ID, 0));
    }

    /** A category with children lists them; a tap on one opens its own list. */
    @Test
    public void subCategories_tapOpensTheSubCategory() throws Exception {
        MarketCategory electronics = new MarketCategory();
        electronics.setId(1);
        electronics.setName("Electronics");
        electronics.setHasNext(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketCategoryOrProductListActivity.class);
        intent.putExtra(MarketCategory.class.getName(), electronics);
        Activity activity = Robolectric.buildActivity(MarketCategoryOrProductListActivity.class, intent).setup().get();

        JSONObject request = ts.server.awaitReceived(4121, 20000);
        assertTrue(request.getBoolean("sub"));
        RecyclerView grid = activity.findViewById(R.id.prod_cat_recycleview);
        assertTrue(ts.waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() > 0, 20000));
        grid.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        MarketCategory phones = (MarketCategory) next.getSerializableExtra(MarketCategory.class.getName());
        assertEquals("Phones", phones.getName());
    }
}
