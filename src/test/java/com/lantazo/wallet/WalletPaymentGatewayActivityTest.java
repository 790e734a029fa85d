/*
 * Robolectric tests of buying coins through the payment gateway list. Each test opens the wallet
 * from the hub, taps a buy button, opens the gateway list and picks a gateway row. It then builds
 * WalletPurchaseActivity from the recorded intent and clicks a bundle. The results are checked on
 * the stub server's ledger and, for cash, on the wallet's balances again. row binds a list item
 * without any layout, so clicks reach the adapter's listeners.
 */
package com.lantazo.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.server.StubServer;
import com.lantazo.server.WalletActions;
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
public class WalletPaymentGatewayActivityTest {
    private TestServer ts;
    private StubServer.User ann;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        WalletUtils.saveOTPVerifiedMobile(ann.mobile);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /**
     * Wallet → buy coins → cash wallet: the bundle is paid from the user's own cash (1046, the
     * server's ledger), and back on the wallet the coins and the cash show the new balances.
     */
    @Test
    public void buyingCoinsFromCashWallet_paysFromTheCash() throws Exception {
        // The controller is kept instead of the activity so the wallet can later be paused and
        // resumed.
        ActivityController<HomeWalletActivity> wallet = WalletTestSupport.openWalletFromHub(ts);
        wallet.get().findViewById(R.id.coin_buy_button).performClick();
        WalletPaymentGatewayActivity gateways = WalletTestSupport.open(wallet.get(), WalletPaymentGatewayActivity.class);
        RecyclerView gatewayList = gateways.findViewById(R.id.gateway_recycler);
        assertTrue(ts.waitFor(() -> gatewayList.getAdapter().getItemCount() == 4, 20000));
        // The first gateway row is the cash wallet. Its click records the intent that the next
        // lines read back.
        row(gatewayList, 0).performClick();   // "Cash wallet"

        Intent next = shadowOf(gateways).getNextStartedActivity();
        // The cash wallet sends payment type 10, and the card gateway below sends 1.
        assertEquals(10, next.getIntExtra("RING_WALLET_PAYMENT_TYPE", 0));
        WalletPurchaseActivity purchase = Robolectric.buildActivity(WalletPurchaseActivity.class, next).setup().get();
        RecyclerView bundles = purchase.findViewById(R.id.purchase_rate_recycler_view);
        assertTrue(ts.waitFor(() -> bundles.getAdapter() != null && bundles.getAdapter().getItemCount() == 2, 20000));
        // The bundle is only clicked after request 1026 has reached the server.
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(1026) != null, 20000));
        row(bundles, 0).performClick();   // 100 coins for 10 BDT

        // Request 1046 carries the 100 coins of the first bundle.
        JSONObject pay = ts.server.awaitReceived(1046, 20000);
        assertEquals(100, pay.getInt(com.lantazo.utils.JsonKeys.numberOfCoins));
        // myCoin goes from 500 to 600, and cash drops to 240 after the bundle's price is taken.
        assertTrue(ts.waitFor(() -> WalletActions.wallet(ann).myCoin == 600, 20000));
        assertEquals(240, WalletActions.wallet(ann).cash);

        purchase.finish();
        // The new balances are expected only after the wallet passes through pause and resume.
        wallet.pause().resume();
        TextView coins = wallet.get().findViewById(R.id.total_coin_tv);
        TextView cash = wallet.get().findViewById(R.id.total_cash_tv);
        // The total is 600 own coins plus the gift coins, so it shows "700".
        assertTrue(ts.waitFor(() -> "700".contentEquals(coins.getText()) && "240".contentEquals(cash.getText()), 20000));
    }

    /**
     * Wallet → gold coins → buy → card: the purchase screen shows the gold balance, and a bundle
     * bought through the card gateway (3053) stays unpaid.
     */
    @Test
    public void buyingGoldCoinsByCard_showsBalanceAndStaysUnpaid() throws Exception {
        WalletActions.wallet(ann).gold = 7;
        HomeWalletActivity wallet = WalletTestSupport.openWalletFromHub(ts).get();
        // The buy button used here is the one inside the gold-coin container, not the coin buy
        // button of the first test.
        wallet.findViewById(R.id.my_gold_coin_container).findViewById(R.id.btn_buy).performClick();
        WalletPaymentGatewayActivity gateways = WalletTestSupport.open(wallet, WalletPaymentGatewayActivity.class);
        RecyclerView gatewayList = gateways.findViewById(R.id.gateway_recycler);
        assertTrue(ts.waitFor(() -> gatewayList.getAdapter().getItemCount() == 4, 15000));
        assertNotNull(ts.server.lastReceived(3052));
        row(gatewayList, 1).performClick();   // "Card or mobile banking"

        Intent next = shadowOf(gateways).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("RING_WALLET_PAYMENT_TYPE", 0));
        // IS_GOLD_COIN tells the purchase screen to show the gold balance and gold bundles.
        assertTrue(next.getBooleanExtra("IS_GOLD_COIN", false));
        WalletPurchaseActivity purchase = Robolectric.buildActivity(WalletPurchaseActivity.class, next).setup().get();
        TextView balance = purchase.findViewById(R.id.gift_purchage_offer);
        // The balance of 7 is shown with one decimal place.
        assertTrue(ts.waitFor(() -> "Your balance: 7.0".contentEquals(balance.getText()), 15000));
        RecyclerView bundles = purchase.findViewById(R.id.purchase_rate_recycler_view);
        assertTrue(ts.waitFor(() -> bundles.getAdapter() != null && bundles.getAdapter().getItemCount() == 2, 15000));
        row(bundles, 0).performClick();

        // The card gateway sends request 3053 instead of paying from a balance.
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(3053) != null, 15000));
        // The condition is never true, so this waits the full second. Any late balance change then
        // has time to land before the gold is checked.
        ts.waitFor(() -> false, 1000);
        // The gold is still 7 within 0.001, so the card purchase added nothing.
        assertEquals(7.0, WalletActions.wallet(ann).gold, 0.001);
    }

    /** The row the list shows at position, as the recycler would make and bind it. */
    @SuppressWarnings("unchecked")
    private static android.view.View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // This calls the adapter directly to create and bind a fresh holder, which needs no
        // layout. Each call returns a new view, so the view that is clicked is always the one just
        // bound.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }
}
