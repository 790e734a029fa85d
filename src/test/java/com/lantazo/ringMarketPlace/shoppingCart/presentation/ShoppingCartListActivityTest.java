/*
 * Tests the shopping cart screen against a stub server; setUp signs in a buyer. Each test puts two
 * products in the buyer's stub cart through MarketActions before the screen opens, so the cart
 * request's reply holds them. One test confirms delete-all and follows the delete request and the
 * title count down to zero. The other unticks one product, buys, and reads the total on the
 * delivery screen.
 */
package com.lantazo.ringMarketPlace.shoppingCart.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantazo.ringMarketPlace.MarketTestSupport;
import com.lantazo.ringMarketPlace.buy.presentation.MarketPackageShippingActivity;
import com.lantazo.server.MarketActions;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartListActivityTest {
    private TestServer ts;
    private StubServer.User buyer;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        buyer = MarketTestSupport.signInBuyer(ts);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** The cart lists its products with their count in the title; delete-all after confirming empties it. */
    @Test
    public void cart_listsProductsAndDeleteAllEmptiesIt() throws Exception {
        MarketActions.putInCart(buyer, "P-1001", 1);
        // P-2001 with quantity 2: the title later reads "(2)" for three units, so the count is of
        // products, not units.
        MarketActions.putInCart(buyer, "P-2001", 2);
        ShoppingCartListActivity activity = Robolectric.buildActivity(ShoppingCartListActivity.class).setup().get();

        assertNotNull(ts.server.awaitReceived(4138, 20000));
        TextView title = activity.findViewById(R.id.actionbar_title);
        assertTrue(ts.waitFor(() -> title.getText().toString().endsWith("(2)"), 20000));
        assertNotNull(MarketTestSupport.findText(activity.findViewById(R.id.cart_recycler_view), "Phone X"));

        // The view with id action_bar_search_img acts here as the delete-all button and opens a
        // confirmation dialog.
        activity.findViewById(R.id.action_bar_search_img).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        JSONObject delete = MarketTestSupport.awaitRequest(ts, 4144, json -> true, 5000);
        // Both SKUs go out in one request's skus array, not in one request per product.
        assertEquals(2, delete.getJSONArray("skus").length());
        // The title drops to "(0)" once the stub's reply to the delete is applied.
        assertTrue(ts.waitFor(() -> title.getText().toString().endsWith("(0)"), 20000));
    }

    /** Buying with one product unticked takes the ticked products' total to the delivery screen. */
    @Test
    public void buyTicked_deliveryScreenShowsTheirTotal() throws Exception {
        MarketActions.putInCart(buyer, "P-1001", 1);
        MarketActions.putInCart(buyer, "P-2001", 2);
        ShoppingCartListActivity activity = Robolectric.buildActivity(ShoppingCartListActivity.class).setup().get();
        View list = activity.findViewById(R.id.cart_recycler_view);
        assertTrue(ts.waitFor(() -> MarketTestSupport.findText(list, "Phone X") != null, 20000));

        View phone = MarketTestSupport.findText(list, "Phone X");
        // Climbs from the product's name text up to the row that holds its checkbox.
        while (phone.findViewById(R.id.product_check_uncheck) == null) {
            phone = (View) phone.getParent();
        }
        ((CheckBox) phone.findViewById(R.id.product_check_uncheck)).setChecked(false);
        activity.findViewById(R.id.cart_buy_button).performClick();

        MarketPackageShippingActivity shipping = WalletTestSupport.open(activity, MarketPackageShippingActivity.class);
        // The delivery total covers only the ticked P-2001 line at quantity 2; Phone X's price
        // must not be in it.
        assertEquals("BDT 2400", ((TextView) shipping.findViewById(R.id.package_total_price)).getText().toString());
    }
}
