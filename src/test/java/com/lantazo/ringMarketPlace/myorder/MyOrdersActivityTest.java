/*
 * Robolectric tests of the My orders list, each against a fresh test server with one signed-in
 * buyer whose orders are seeded with MarketActions.addOrder before the screen is built. They cover
 * the Pay now hand-off to the payment screen, the refresh of a row after coming back from order
 * details, and the expanding of cards with more than two items. Rows load asynchronously, so each
 * test waits for them before touching the list.
 */
package com.lantazo.ringMarketPlace.myorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ringMarketPlace.MarketTestSupport;
import com.lantazo.ringMarketPlace.buy.presentation.MarketPaymentActivity;
import com.lantazo.ringMarketPlace.model.MarketOrder;
import com.lantazo.ringMarketPlace.model.MyOrder;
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersActivityTest {
    private TestServer ts;
    /**
     * Owner of the seeded orders; MarketActions.ordersOf returns their stored JSON, which a test
     * may edit.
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

    /** An unpaid order is listed with "Pay now", which opens its payment with the order's total. */
    @Test
    public void unpaidOrder_payNowOpensPaymentWithTotal() throws Exception {
        String orderId = MarketActions.addOrder(buyer, "processing", "P-1001");
        MyOrdersActivity activity = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();

        // The screen must ask for its orders with request 4141 before any row can appear.
        assertNotNull(ts.server.awaitReceived(4141, 20000));
        RecyclerView list = activity.findViewById(R.id.my_orders_RecycleView);
        assertTrue(ts.waitFor(() -> MarketTestSupport.findText(list, orderId) != null, 20000));
        TextView payNow = MarketTestSupport.findText(list, "Pay now");
        assertNotNull(payNow);
        payNow.performClick();

        // Under Robolectric a started activity is only recorded; this takes the intent the Pay now
        // click started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarketPaymentActivity.class.getName(), next.getComponent().getClassName());
        MarketOrder order = (MarketOrder) next.getSerializableExtra(MarketOrder.class.getName());
        assertEquals(orderId, order.getOrderId());
        // The 0.01 delta absorbs float rounding in the amount.
        assertEquals(15060f, order.getAmount(), 0.01f);
    }

    /** A tap on an order opens its details, and coming back refreshes that order's row (4131). */
    @Test
    public void openingAnOrder_refreshesItsRowOnReturn() throws Exception {
        String orderId = MarketActions.addOrder(buyer, "processing", "P-1001");
        ActivityController<MyOrdersActivity> controller = Robolectric.buildActivity(MyOrdersActivity.class).setup();
        MyOrdersActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.my_orders_RecycleView);
        // One seeded order means exactly one row once the list is bound.
        assertTrue(ts.waitFor(() -> list.getChildCount() == 1, 20000));

        list.getChildAt(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());

        // the seller ships it meanwhile
        for (JSONObject order : MarketActions.ordersOf(buyer)) {
            // Editing the stored order JSON changes what the server sends back next, with nothing
            // sent to the screen.
            order.put("status", "on_shipment");
        }
        // Pausing and resuming acts out the return from details; the screen is then expected to
        // ask for that one order with 4131.
        controller.pause().resume();
        // The 4131 request must carry the opened order's id as ordrId.
        assertEquals(orderId, ts.server.awaitReceived(4131, 15000).getString("ordrId"));
        // The Confirm received label is expected once the row shows the new on_shipment status.
        assertTrue(ts.waitFor(() -> MarketTestSupport.findText(list, "Confirm received") != null, 20000));
    }

    /** Each card with more than two items opens with one tap on its own arrow, whatever the others show. */
    @Test
    public void expandingTwoOrders_eachOpensWithOneTap() throws Exception {
        // Each order has three items, more than two, so each card is expected to offer an expand
        // arrow.
        MarketActions.addOrder(buyer, "completed", "P-1001", "P-1002", "P-2001");
        MarketActions.addOrder(buyer, "completed", "P-1003", "P-2002", "P-3001");
        MyOrdersActivity activity = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_orders_RecycleView);
        assertTrue(ts.waitFor(() -> list.getChildCount() == 2, 20000));

        // Each card is tapped once; both must end expanded, so opening one must not change how the
        // other responds.
        list.getChildAt(0).findViewById(R.id.order_items_expand).performClick();
        list.getChildAt(1).findViewById(R.id.order_items_expand).performClick();

        assertEquals(android.view.View.VISIBLE, list.getChildAt(0).findViewById(R.id.expanded_layout).getVisibility());
        assertEquals(android.view.View.VISIBLE, list.getChildAt(1).findViewById(R.id.expanded_layout).getVisibility());
    }
}
