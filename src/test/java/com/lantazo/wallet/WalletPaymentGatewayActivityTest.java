package com.lantazo.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
     * Buying coins: the gateways come from the server, the cash wallet row opens its bundles, and
     * buying a bundle without the server's confirmation leaves the wallet as it was.
     */
    @Test
    public void buyingCoinsFromCashWallet_staysUnpaidWithoutConfirmation() throws Exception {
        WalletPaymentGatewayActivity gateways = Robolectric.buildActivity(WalletPaymentGatewayActivity.class,
                new Intent().putExtra(WalletPaymentGatewayActivity.BALANCE_KEY, 600.0)).setup().get();
        RecyclerView gatewayList = gateways.findViewById(R.id.gateway_recycler);
        assertTrue(ts.waitFor(() -> gatewayList.getAdapter().getItemCount() == 4, 20000));
        gatewayList.measure(0, 0);
        gatewayList.layout(0, 0, 480, 1600);
        gatewayList.findViewHolderForAdapterPosition(0).itemView.performClick();   // "Cash wallet"

        Intent next = shadowOf(gateways).getNextStartedActivity();
        assertEquals(WalletPurchaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10, next.getIntExtra("RING_WALLET_PAYMENT_TYPE", 0));

        WalletPurchaseActivity purchase = Robolectric.buildActivity(WalletPurchaseActivity.class, next).setup().get();
        RecyclerView bundles = purchase.findViewById(R.id.purchase_rate_recycler_view);
        assertTrue(ts.waitFor(() -> bundles.getAdapter() != null && bundles.getAdapter().getItemCount() == 2, 20000));
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(1026) != null, 20000));
        bundles.measure(0, 0);
        bundles.layout(0, 0, 480, 1600);
        bundles.findViewHolderForAdapterPosition(0).itemView.performClick();

        JSONObject pay = ts.server.awaitReceived(1046, 20000);
        assertNotNull(pay);
        assertEquals(100, pay.getInt(com.lantazo.utils.JsonKeys.numberOfCoins));
        ts.waitFor(() -> false, 500);
        assertEquals(500, WalletActions.wallet(ann).myCoin);
        assertEquals(250, WalletActions.wallet(ann).cash);
    }

    /**
     * Buying gold coins: the gold gateways come from the server, the card row opens the gold
     * bundles, and a bundle bought through the card gateway (3053) stays unpaid without the
     * server's confirmation.
     */
    @Test
    public void buyingGoldCoinsByCard_staysUnpaidWithoutConfirmation() throws Exception {
        WalletActions.wallet(ann).gold = 7;
        WalletPaymentGatewayActivity gateways = Robolectric.buildActivity(WalletPaymentGatewayActivity.class, new Intent()
                .putExtra(WalletPaymentGatewayActivity.BALANCE_KEY, 7.0).putExtra(WalletPaymentGatewayActivity.GOLD_COIN_KEY, true)).setup().get();
        RecyclerView gatewayList = gateways.findViewById(R.id.gateway_recycler);
        assertTrue(ts.waitFor(() -> gatewayList.getAdapter().getItemCount() == 4, 15000));
        assertNotNull(ts.server.lastReceived(3052));
        row(gatewayList, 1).performClick();   // "Card or mobile banking"

        Intent next = shadowOf(gateways).getNextStartedActivity();
        assertEquals(WalletPurchaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("RING_WALLET_PAYMENT_TYPE", 0));
        assertTrue(next.getBooleanExtra("IS_GOLD_COIN", false));

        WalletPurchaseActivity purchase = Robolectric.buildActivity(WalletPurchaseActivity.class, next).setup().get();
        RecyclerView bundles = purchase.findViewById(R.id.purchase_rate_recycler_view);
        assertTrue(ts.waitFor(() -> bundles.getAdapter() != null && bundles.getAdapter().getItemCount() == 2, 15000));
        bundles.measure(0, 0);
        bundles.layout(0, 0, 480, 1600);
        bundles.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(ts.waitFor(() -> ts.server.lastReceived(3053) != null, 15000));
        ts.waitFor(() -> false, 1000);
        assertEquals(7.0, WalletActions.wallet(ann).gold, 0.001);
    }

    /** The row the list shows at position, as the recycler would make and bind it. */
    @SuppressWarnings("unchecked")
    private static android.view.View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }
}
