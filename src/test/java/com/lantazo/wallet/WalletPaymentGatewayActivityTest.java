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
        assertTrue(ts.waitFor(() -> gatewayList.getAdapter().getItemCount() == 4, 8000));
        gatewayList.measure(0, 0);
        gatewayList.layout(0, 0, 480, 1600);
        gatewayList.findViewHolderForAdapterPosition(0).itemView.performClick();   // "Cash wallet"

        Intent next = shadowOf(gateways).getNextStartedActivity();
        assertEquals(WalletPurchaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10, next.getIntExtra("RING_WALLET_PAYMENT_TYPE", 0));

        WalletPurchaseActivity purchase = Robolectric.buildActivity(WalletPurchaseActivity.class, next).setup().get();
        RecyclerView bundles = purchase.findViewById(R.id.purchase_rate_recycler_view);
        assertTrue(ts.waitFor(() -> bundles.getAdapter() != null && bundles.getAdapter().getItemCount() == 2, 8000));
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(1026) != null, 5000));
        bundles.measure(0, 0);
        bundles.layout(0, 0, 480, 1600);
        bundles.findViewHolderForAdapterPosition(0).itemView.performClick();

        JSONObject pay = ts.server.awaitReceived(1046, 5000);
        assertNotNull(pay);
        assertEquals(100, pay.getInt(com.lantazo.utils.JsonKeys.numberOfCoins));
        ts.waitFor(() -> false, 500);
        assertEquals(500, WalletActions.wallet(ann).myCoin);
        assertEquals(250, WalletActions.wallet(ann).cash);
    }
}
