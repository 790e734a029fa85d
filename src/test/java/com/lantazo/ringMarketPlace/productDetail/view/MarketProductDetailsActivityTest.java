package com.lantazo.ringMarketPlace.productDetail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lantazo.ringMarketPlace.MarketTestSupport;
import com.lantazo.ringMarketPlace.model.MarketProductDetails;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.ringMarketPlace.presentation.ProductAddToCartActivity;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketProductDetailsActivityTest {
    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        MarketTestSupport.signInBuyer(ts);
        MarketTestSupport.addPage(5550001L, "Ann's shop");
        // the page's lists are cached for the session; each test starts with a fresh server
        com.lantazo.ringMarketPlace.MarketConfig.basketDto = null;
        com.lantazo.ringMarketPlace.MarketConfig.wishListDto = null;
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    private MarketProductDetailsActivity open(String sku) {
        ProductDto product = new ProductDto();
        product.setProductId(sku);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketProductDetailsActivity.class);
        intent.putExtra(ProductDto.class.getName(), product);
        return Robolectric.buildActivity(MarketProductDetailsActivity.class, intent).setup().get();
    }

    /**
     * The details arrive and show; the first wish-list tap creates the page's wish list and adds
     * the product to it; add to cart opens the add-to-cart screen with the product.
     */
    @Test
    public void details_wishListAndAddToCart() throws Exception {
        MarketProductDetailsActivity activity = open("P-1001");

        assertEquals("P-1001", ts.server.awaitReceived(4123, 20000).getString("sku"));
        assertTrue(ts.waitFor(() -> {
            TextView name = activity.findViewById(R.id.product_name);
            return name != null && "Phone X".contentEquals(name.getText());
        }, 8000));
        assertEquals(5550001L, ts.server.awaitReceived(4070, 20000).getLong("utId"));
        // the page has no basket yet, so one is made
        assertNotNull(MarketTestSupport.awaitRequest(ts, 4066, json -> json.optInt("type") == 0, 5000));

        View wishList = activity.findViewById(R.id.btn_add_to_wish_list);
        wishList.performClick();
        JSONObject create = MarketTestSupport.awaitRequest(ts, 4066, json -> json.optInt("type") == 1, 5000);
        assertNotNull(create);
        assertEquals(5550001L, create.getLong("utId"));
        JSONObject add = MarketTestSupport.awaitRequest(ts, 4150, json -> json.optInt("type") == 1, 5000);
        assertNotNull(add);
        assertEquals("P-1001", add.getString("sku"));
        assertTrue(ts.waitFor(() -> "Added to your wish list".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 20000));

        View addToCart = activity.findViewById(R.id.add_to_cart);
        assertTrue(addToCart.isEnabled());
        addToCart.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductAddToCartActivity.class.getName(), next.getComponent().getClassName());
        MarketProductDetails details = (MarketProductDetails) next.getSerializableExtra(MarketProductDetails.class.getName());
        assertEquals("P-1001", details.getProductId());
    }

    /** A product the server reports out of stock shows its sold-out mark and can't be put in the cart or bought. */
    @Test
    public void outOfStock_showsSoldOutAndDisablesButtons() throws Exception {
        MarketProductDetailsActivity activity = open("P-1002");

        assertEquals("P-1002", ts.server.awaitReceived(4123, 20000).getString("sku"));
        assertTrue(ts.waitFor(() -> activity.findViewById(R.id.img_view_product_sold_out).getVisibility() == View.VISIBLE, 20000));
        assertFalse(activity.findViewById(R.id.add_to_cart).isEnabled());
        assertFalse(activity.findViewById(R.id.product_buy).isEnabled());
    }
}
