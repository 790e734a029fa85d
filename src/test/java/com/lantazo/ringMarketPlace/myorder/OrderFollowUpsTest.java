/*
 * Robolectric tests of the follow-ups on a placed order: confirming receipt, setting a delivery
 * address and rating items. fetchOrder seeds one two-item order with the given status and reads it
 * back through MyOrderPresenter, so each test starts from the items and ids the server itself
 * returned. Each screen is then built directly with those items or that order id in its intent.
 * The test checks the request body the screen sends to the test server.
 */
package com.lantazo.ringMarketPlace.myorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lantazo.ringMarketPlace.MarketTestSupport;
import com.lantazo.ringMarketPlace.model.MyOrder;
import com.lantazo.ringMarketPlace.myorder.model.OrderProductItem;
import com.lantazo.ringMarketPlace.myorder.service.MyOrderPresenter;
import com.lantazo.ringMarketPlace.shipping.model.ShippingAddress;
import com.lantazo.server.MarketActions;
import com.lantazo.server.StubServer;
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

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OrderFollowUpsTest {
    private TestServer ts;
    /**
     * The buyer the orders are seeded for; its utId goes into the order query and is expected back
     * in the rating.
     */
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

    /** The items of an order as the order list gets them (4141). */
    private MyOrder fetchOrder(String status) throws Exception {
        // Two items, so each screen below has two rows to show.
        MarketActions.addOrder(buyer, status, "P-1001", "P-2001");
        // One-slot array so the anonymous callback can hand the order out; a captured local
        // variable could not be assigned.
        final MyOrder[] got = new MyOrder[1];
        // Built with 4141, the same code the My orders screen is awaited on.
        MyOrderPresenter service = new MyOrderPresenter(new int[]{4141});
        // Only onSuccessMyOrders records a result; on an error got stays empty and the wait below
        // fails after 20 seconds.
        service.getMyOrders(buyer.utId, "", 0, new com.lantazo.ringMarketPlace.myorder.service.MyOrderService.MyOrdersCallback() {
            public void onError(com.lantazo.ringMarketPlace.model.ServerError error) {
            }

            public void onSuccessMyOrders(ArrayList<MyOrder> myOrders, int currentPage) {
                // The server is fresh for each test and holds one seeded order, so the first entry
                // is that order.
                got[0] = myOrders.get(0);
            }

            public void onSuccessOrderInfo(MyOrder myOrder) {
            }
        });
        assertTrue(ts.waitFor(() -> got[0] != null, 20000));
        // dispose is called once the order is in hand, before the screen under test starts its own
        // requests.
        service.dispose();
        return got[0];
    }

    /** Confirming receipt sends nothing with no item ticked, and the ticked items otherwise (4152). */
    @Test
    public void confirmReceived_sendsOnlyTickedItems() throws Exception {
        MyOrder order = fetchOrder("on_shipment");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class);
        // The item list goes in under the key made from OrderProductItem's class name.
        intent.putExtra(OrderProductItem.class.getName(), order.getOrderItems());
        OrderConfirmActivity activity = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();

        activity.findViewById(R.id.confirm_btn).performClick();
        // With nothing ticked the click must send no 4152 request; the one-second wait keeps this
        // negative check short.
        assertNull(ts.server.awaitReceived(4152, 1000));

        LinearLayout rows = activity.findViewById(R.id.order_product_holder);
        // One row for each of the order's two items.
        assertEquals(2, rows.getChildCount());
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.product_check_uncheck)).setChecked(true);
        // Only the first row is ticked, so the body must list one id, that of the first item.
        activity.findViewById(R.id.confirm_btn).performClick();
        JSONObject confirm = ts.server.awaitReceived(4152, 20000);
        assertEquals(1, confirm.getJSONArray("itmIds").length());
        assertEquals(order.getOrderItems().get(0).getItemId(), confirm.getJSONArray("itmIds").getInt(0));
    }

    /** The delivery address form saves every field it shows, the state and dialing code too (4173). */
    @Test
    public void deliveryAddress_savesStateAndDialingCode() throws Exception {
        MyOrder order = fetchOrder("payment_complete");
        // Country and dialing code are not typed into the form, so they come in on the address
        // extra and must still be saved.
        ShippingAddress address = new ShippingAddress();
        address.setDialingCode("+880");
        address.setCountryIso("BD");
        address.setCountry("Bangladesh");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderAddressSetActivity.class);
        // The order id comes back as a string and is passed on as a long under order_id.
        intent.putExtra("order_id", Long.parseLong(order.getOrderId()));
        intent.putExtra(com.lantazo.ringMarketPlace.buy.presentation.MarketPackageShippingActivity.ADDRESS_DTO_EXTRA, address);
        OrderAddressSetActivity activity = Robolectric.buildActivity(OrderAddressSetActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.first_name_ET)).setText("Ann");
        ((EditText) activity.findViewById(R.id.last_name_ET)).setText("Rahman");
        ((EditText) activity.findViewById(R.id.phone_number_ET)).setText("1711000002");
        ((EditText) activity.findViewById(R.id.street_name_ET)).setText("12 Lake Road");
        ((EditText) activity.findViewById(R.id.city_name_ET)).setText("Dhaka");
        ((EditText) activity.findViewById(R.id.post_code_ET)).setText("1212");
        ((EditText) activity.findViewById(R.id.state_province_et)).setText("Dhaka Division");
        activity.findViewById(R.id.save_address_btn).performClick();

        // stat and mblDc are the request's keys for the state and the dialing code.
        JSONObject saved = ts.server.awaitReceived(4173, 20000);
        JSONObject sentAddress = saved.getJSONObject("address");
        assertEquals("Dhaka Division", sentAddress.getString("stat"));
        assertEquals("+880", sentAddress.getString("mblDc"));
    }

    /** Rating a received item sends the buyer's rating of that product (4155) and shows the reply. */
    @Test
    public void feedback_sendsTheItemsRating() throws Exception {
        MyOrder order = fetchOrder("delivered");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderFeedbackActivity.class);
        intent.putExtra(OrderFeedbackActivity.class.getName(), order.getOrderItems());
        OrderFeedbackActivity activity = Robolectric.buildActivity(OrderFeedbackActivity.class, intent).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = activity.findViewById(R.id.feedback_recyclerView);
        // Measured 1080 wide with up to 4000 tall so both rows fit, then laid out; Robolectric
        // does not lay views out by itself, so without this the list would have no children.
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        assertEquals(2, rows.getChildCount());

        android.view.View first = rows.getChildAt(0);
        android.view.View submit = first.findViewById(R.id.submitBtn);
        // Submit starts disabled and is expected to be enabled once a rating is set.
        assertFalse(submit.isEnabled());
        ((android.widget.RatingBar) first.findViewById(R.id.rating_bar)).setRating(4);
        submit.performClick();
        // Any 4155 request matches, since only one rating is sent here.
        JSONObject rating = MarketTestSupport.awaitRequest(ts, 4155, json -> true, 10000);
        assertNotNull(rating);
        // The sku field must carry the item's product id, tying the rating to the product.
        assertEquals(order.getOrderItems().get(0).getProductId(), rating.getString("sku"));
        assertEquals(4, rating.getInt("rat"));
        assertEquals(buyer.utId, rating.getLong("utId"));
        // String.valueOf turns a missing toast's null into text, so the comparison never throws
        // while waiting.
        assertTrue(ts.waitFor(() -> "Thanks for rating".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())), 10000));
    }
}
