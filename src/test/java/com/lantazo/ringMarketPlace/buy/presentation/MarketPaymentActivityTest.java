/*
 * Robolectric tests of the market payment screen, each run against a test server started fresh
 * with a signed-in buyer. One test builds the screen straight from an order extra and checks the
 * total it shows. The other two drive the full path: from the wallet hub through the market home
 * and My orders, tap Pay now, choose the cash wallet, then await the expected requests and the
 * success dialog. The helpers must run in order: tapPayNow seeds the cash balance and returns the
 * orders screen, and chooseCashWallet needs an open payment screen. Each wait is given a 20000 ms
 * limit.
 */
package com.lantazo.ringMarketPlace.buy.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ringMarketPlace.MarketTestSupport;
import com.lantazo.ringMarketPlace.model.MarketOrder;
import com.lantazo.ringMarketPlace.myorder.MyOrdersActivity;
import com.lantazo.ringMarketPlace.presentation.NewMarketHomeActivity;
import com.lantazo.server.MarketActions;
import com.lantazo.server.StubServer;
import com.lantazo.server.WalletActions;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;
import com.lantazo.wallet.HomeWalletActivity;
import com.lantazo.wallet.WalletTestSupport;
import com.lantazo.wallet.WalletUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MarketPaymentActivityTest {
    /**
     * Started before each test and stopped after it, so each test sees only the orders and wallet
     * it seeds itself.
     */
    private TestServer ts;
    /**
     * Signed in by setUp; its wallet balance and orders are what the flow tests seed and then
     * check.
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

    /** Paying an order shows its total and offers the wallet's payment methods for it. */
    @Test
    public void showsTotalAndPaymentMethods() throws Exception {
        // The order is built by hand, not fetched, so only its id and amount reach the screen,
        // through the extra keyed by MarketOrder's class name.
        MarketOrder order = new MarketOrder();
        order.setOrderId("7001");
        order.setAmount(15060f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketPaymentActivity.class);
        intent.putExtra(MarketOrder.class.getName(), order);
        MarketPaymentActivity activity = Robolectric.buildActivity(MarketPaymentActivity.class, intent).setup().get();

        // The float 15060.0 must show as BDT15060, with the currency prefix and no decimal part.
        assertEquals("BDT15060", ((TextView) activity.findViewById(R.id.total_amount_text)).getText().toString());
        // The payment methods live in a fragment placed in content_frame, so its presence is what
        // shows they are offered.
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /**
     * Wallet → buy products → my orders → pay now → cash wallet: the order is paid from the cash
     * (1106 finds it covered, 1103 pays it) and My orders shows it paid.
     */
    @Test
    public void payingFromCashWallet_myOrdersShowItPaid() throws Exception {
        // addOrder returns the id that the pay request and the list row are matched against below.
        String orderId = MarketActions.addOrder(buyer, "processing", "P-2001");   // 1200 and 60 shipping
        MyOrdersActivity orders = tapPayNow();

        MarketPaymentActivity payment = WalletTestSupport.open(orders, MarketPaymentActivity.class);
        chooseCashWallet(payment);

        // 1200 plus 60 shipping makes the 1260 the coverage request must carry; matching on prc
        // passes over any other 1106 request.
        assertNotNull(MarketTestSupport.awaitRequest(ts, 1106, json -> json.optDouble("prc") == 1260, 20000));
        // The pay request is matched on the id returned by addOrder, so a payment for another
        // order would not satisfy it.
        assertNotNull(MarketTestSupport.awaitRequest(ts, 1103, json -> orderId.equals(json.optString("id")), 20000));
        // The success dialog is recognised by its OK button, not by any dialog merely being open.
        assertTrue(ts.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null, 20000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // tapPayNow set the cash to 2000, so 2000 - 1260 = 740 shows that exactly the order total
        // was taken.
        assertEquals(740, WalletActions.wallet(buyer).cash);

        // The paid order must still be listed by its id, yet with no Pay now label left in the
        // list.
        MyOrdersActivity paid = WalletTestSupport.open(payment, MyOrdersActivity.class);
        RecyclerView paidList = paid.findViewById(R.id.my_orders_RecycleView);
        assertTrue(ts.waitFor(() -> MarketTestSupport.findText(paidList, orderId) != null, 20000));
        assertNull(MarketTestSupport.findText(paidList, "Pay now"));
    }

    /** After the payment screen is recreated (a turn of the phone), paying from the cash wallet still opens My orders. */
    @Test
    public void payingAfterRecreate_opensMyOrders() throws Exception {
        MarketActions.addOrder(buyer, "processing", "P-2001");   // 1200 and 60 shipping
        MyOrdersActivity orders = tapPayNow();

        // recreate() rebuilds the activity as a rotation does, so the cash wallet is chosen on the
        // new instance.
        MarketPaymentActivity payment = WalletTestSupport.openController(orders, MarketPaymentActivity.class).recreate().get();
        chooseCashWallet(payment);
        assertTrue(ts.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null, 20000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        // peek leaves the started intent queued, so the open call below can still take it.
        assertTrue(ts.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null, 20000));
        WalletTestSupport.open(payment, MyOrdersActivity.class);
    }

    /** Wallet (2000 in cash) → buy products → my orders → "Pay now" on the buyer's order. */
    private MyOrdersActivity tapPayNow() throws Exception {
        // 2000 is the starting balance from which the 740 remainder in the paying test is counted.
        WalletActions.wallet(buyer).cash = 2000;
        // Stores the buyer's mobile as OTP-verified before the wallet is opened.
        WalletUtils.saveOTPVerifiedMobile(buyer.mobile);
        HomeWalletActivity wallet = WalletTestSupport.openWalletFromHub(ts).get();
        // The buy button is looked up inside my_cash_container, so a view with the same id
        // elsewhere is not the one clicked.
        wallet.findViewById(R.id.my_cash_container).findViewById(R.id.btn_buy_product).performClick();
        NewMarketHomeActivity market = WalletTestSupport.open(wallet, NewMarketHomeActivity.class);
        market.findViewById(R.id.floating_action_menu_order_list).performClick();
        MyOrdersActivity orders = WalletTestSupport.open(market, MyOrdersActivity.class);
        RecyclerView list = orders.findViewById(R.id.my_orders_RecycleView);
        // The order list loads from the server, so the label is awaited before it is clicked.
        assertTrue(ts.waitFor(() -> MarketTestSupport.findText(list, "Pay now") != null, 20000));
        MarketTestSupport.findText(list, "Pay now").performClick();
        return orders;
    }

    /** Picks the cash wallet among the payment methods and confirms. */
    private void chooseCashWallet(MarketPaymentActivity payment) throws Exception {
        RecyclerView gateways = payment.findViewById(R.id.payment_methods_rl);
        // Exactly four payment methods must be bound before a row is tapped; position 0 is taken
        // as the cash wallet.
        assertTrue(ts.waitFor(() -> gateways.getAdapter() != null && gateways.getAdapter().getItemCount() == 4, 20000));
        // Robolectric does not lay views out by itself, so the list is measured and laid out here;
        // without it findViewHolderForAdapterPosition finds no holder.
        gateways.measure(0, 0);
        gateways.layout(0, 0, 480, 1600);
        gateways.findViewHolderForAdapterPosition(0).itemView.performClick();   // "Cash wallet"
        // The choice opens a confirmation alert, and its positive button goes on with the payment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the confirmation before the caller starts
        // waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
