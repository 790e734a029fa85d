/*
 * Robolectric tests of the cashback wallet and cash summary screens, run on a fresh stub server
 * with Ann signed in and her mobile saved as OTP-verified. The first test follows a chain of
 * screens, building each next activity from the intent the previous one started. The second wraps
 * the 1088 handler so that successive replies differ in length, then calls the summary's refresh
 * listener directly.
 */
package com.lantazo.walletcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantazo.server.StubServer;
import com.lantazo.server.WalletActions;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CashbackWalletActivityTest {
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
     * Cashback and coupons: the cashback wallet shows the server's balance (3030), its add button
     * opens the coupon store, which lists the coupons (533) and opens the purchase of the one tapped.
     */
    @Test
    public void cashback_showsBalanceAndLeadsToCouponPurchase() throws Exception {
        // The 320 set here must come back through 3030 and show as "BDT 320"; contentEquals
        // compares the text with the TextView's CharSequence.
        WalletActions.wallet(ann).cash = 320;
        CashbackWalletActivity cashback = Robolectric.buildActivity(CashbackWalletActivity.class).setup().get();
        assertNotNull(ts.server.awaitReceived(3030, 20000));
        TextView total = cashback.findViewById(R.id.txt_total_cash_balance);
        assertTrue(ts.waitFor(() -> "BDT 320".contentEquals(total.getText()), 20000));

        cashback.findViewById(R.id.btn_add).performClick();
        Intent store = shadowOf(cashback).getNextStartedActivity();
        assertEquals(CouponListActivity.class.getName(), store.getComponent().getClassName());
        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class, store).setup().get();
        RecyclerView list = coupons.findViewById(R.id.purchase_rate_recycler_view);
        assertTrue(ts.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 20000));
        // Measured and laid out so the row views exist; without this, the view holder lookup below
        // gives null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // Position 1 is the second coupon listed, which the last assertion expects to be "Fuel
        // coupon".
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.relative_buy_btn).performClick();

        Intent buy = shadowOf(coupons).getNextStartedActivity();
        assertEquals(BuyCouponActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("Fuel coupon", ((GiftProduct) buy.getSerializableExtra("extraProductBundleDTO")).getProductName());
    }

    /**
     * The cash summary pulled to refresh twice while its page is on its way, and scrolled
     * meanwhile, shows the last page asked for, once.
     */
    @Test
    public void cashSummary_refreshedWhileLoading_showsTheLastPageOnce() throws Exception {
        WalletActions.Wallet wallet = WalletActions.wallet(ann);
        for (int i = 0; i < 30; i++) {
            WalletActions.recordCash(wallet, "Bob", 7, 10 + i, 1);
        }
        // The stock 1088 handler is kept so the wrapper below can build each reply with it before
        // adding one more entry.
        StubServer.Handler history = ts.server.handler(1088);
        // each reply is one entry longer than the one before, so the pages are told apart
        ts.server.on(1088, r -> {
            Object reply = history.handle(r);
            WalletActions.recordCash(wallet, "Bob", 7, 1, 1);
            return reply;
        });
        CashSummaryActvity summary = Robolectric.buildActivity(CashSummaryActvity.class).setup().get();
        RecyclerView list = summary.findViewById(R.id.recyclerView);
        assertTrue(ts.waitFor(() -> list.getAdapter().getItemCount() == 30, 20000));
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // SwipeRefreshLayout has no getter for its listener, so the private mListener field is
        // read by reflection and onRefresh is called as a pull would. If that field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        java.lang.reflect.Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) pull.get(summary.findViewById(R.id.swipeRefreshLayout));

        // Trace: the first load replies with 30 entries and the wallet grows to 31. The first
        // refresh replies with 31 and the wallet grows to 32, and the second refresh replies with
        // 32. Exactly 32 rows therefore means the second reply is shown alone, not appended to the
        // first (31 + 32 = 63).
        refresh.onRefresh();
        list.scrollBy(0, 400);
        refresh.onRefresh();
        // Waiting for at least 32 stops as soon as the list gets there; the exact check that
        // follows then rejects any extra rows.
        assertTrue(ts.waitFor(() -> list.getAdapter().getItemCount() >= 32, 20000));
        assertEquals(32, list.getAdapter().getItemCount());
    }
}
