/*
 * Robolectric tests of the wallet account summary's history lists. Each test seeds Ann's stub coin
 * or cash history before the screen asks for it with request 1088. It then waits for the adapter
 * count, lays the RecyclerView out by hand so view holders exist, and reads the sender name from
 * the rows.
 */
package com.lantazo.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.lantazo.ringMarketPlace.MarketTestSupport;
import com.lantazo.server.StubServer;
import com.lantazo.server.WalletActions;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;
import com.lantazo.wallet.model.MyCoinInfo;
import com.lantazo.wallet.model.WalletInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletAccountSummaryActivityTest {
    private TestServer ts;
    private StubServer.User ann;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** The coin tab of the account summary asks for the history (1088) and lists its entries under the balance. */
    @Test
    public void coinTab_listsTheHistory() throws Exception {
        WalletActions.Wallet wallet = WalletActions.wallet(ann);
        // This adds two entries to Ann's coin history, from Bob and Carl, before the screen
        // requests it.
        WalletActions.record(wallet.coinHistory, "Bob", 1, 40, 2);
        WalletActions.record(wallet.coinHistory, "Carl", 2, 15, 1);
        WalletInfo walletInfo = new WalletInfo();
        walletInfo.setmTotalCoinAmount(600);
        walletInfo.setmMyCoinAmount(500);
        walletInfo.setmGiftCoinAmount(100);
        MyCoinInfo coinInfo = new MyCoinInfo();
        coinInfo.setWalletInfo(walletInfo);

        // The summary gets the MyCoinInfo under HomeWalletActivity.COIN_INFO_KEY, the same way the
        // wallet home hands it over.
        WalletAccountSummaryActivity activity = Robolectric.buildActivity(WalletAccountSummaryActivity.class,
                new android.content.Intent().putExtra(HomeWalletActivity.COIN_INFO_KEY, coinInfo)).setup().get();

        assertNotNull(ts.server.awaitReceived(1088, 20000));
        RecyclerView list = activity.findViewById(R.id.gift_account_summary_recycler);
        // Two records give three items, with the entries at positions 1 and 2 after the item at
        // position 0.
        assertTrue(ts.waitFor(() -> list.getAdapter().getItemCount() == 3, 20000));
        // A RecyclerView makes view holders only during layout. Without measure and layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // The names are collected into a set so the check does not depend on the order of the
        // entries.
        java.util.Set<String> names = new java.util.HashSet<>();
        for (int i = 1; i <= 2; i++) {
            TextView from = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.account_summary_from_tv);
            names.add(from.getText().toString());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Bob", "Carl")), names);
    }

    /** Wallet → account summary → cash: the cash account's history (1088, type 1) lists its entries. */
    @Test
    public void cashTab_fromTheWallet_listsTheCashHistory() throws Exception {
        WalletActions.recordCash(WalletActions.wallet(ann), "Cashout", 0, 60, 2);
        // openWalletFromHub opens the wallet by tapping the hub's wallet row and returns once its
        // balances are shown.
        HomeWalletActivity wallet = WalletTestSupport.openWalletFromHub(ts).get();
        wallet.findViewById(R.id.account_summary_rl).performClick();
        WalletAccountSummaryActivity summary = WalletTestSupport.open(wallet, WalletAccountSummaryActivity.class);

        ((TabLayout) summary.findViewById(R.id.wallet_tabs_layout)).getTabAt(1).select();
        assertNotNull(MarketTestSupport.awaitRequest(ts, 1088, json -> json.optInt("type") == 1, 20000));
        RecyclerView list = summary.findViewById(R.id.available_account_summary_recycler);
        // One cash record gives two items, and the entry sits at position 1.
        assertTrue(ts.waitFor(() -> list.getAdapter().getItemCount() == 2, 20000));
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        TextView from = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.account_summary_from_tv);
        assertEquals("Cashout", from.getText().toString());
    }
}
