/*
 * Robolectric tests of the wallet home screen against a stub server. Each test starts the server,
 * adds and signs in Ann, and records her mobile through WalletUtils, then stops the server in
 * tearDown. Her stub wallet has to be seeded before the activity is built, because building it
 * with setup() runs the lifecycle that fetches the balances. The tests then poll the views or the
 * server's received log instead of assuming the replies are already in.
 */
package com.lantazo.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.lantazo.server.StubServer;
import com.lantazo.server.WalletActions;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import com.lantazo.wallet.home.WalletHomeFragment;
import com.lantazo.wallet.model.PaymentMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeWalletActivityTest {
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

    /** The wallet home asks for the coin and gold wallets and shows the server's balances. */
    @Test
    public void opening_showsCoinCashAndGoldBalances() throws Exception {
        // The returned object is Ann's live wallet in the stub server, so setting its fields
        // changes what the server will answer.
        WalletActions.Wallet wallet = WalletActions.wallet(ann);
        wallet.myCoin = 300;
        wallet.giftCoin = 50;
        wallet.cash = 120;
        wallet.gold = 7;

        // setup() takes the activity through create, start and resume, which starts the balance
        // requests.
        HomeWalletActivity activity = Robolectric.buildActivity(HomeWalletActivity.class).setup().get();

        // awaitReceived returns the JSON the server got for request 1026, or null if none arrives
        // within 20000 ms.
        assertNotNull(ts.server.awaitReceived(1026, 20000));
        TextView total = activity.findViewById(R.id.total_coin_tv);
        TextView cash = activity.findViewById(R.id.total_cash_tv);
        TextView gold = activity.findViewById(R.id.ccdv_owned_ammount_TV);
        // The total is myCoin plus giftCoin: 300 + 50 gives "350". contentEquals is used because
        // getText returns a CharSequence, not a String.
        assertTrue(ts.waitFor(() -> "350".contentEquals(total.getText()) && "120".contentEquals(cash.getText())
                && "7".contentEquals(gold.getText()), 8000));
    }

    /**
     * A gold cashout above the balance is refused with the insufficient-balance message, one
     * outside the server's limits with the limit message, and neither reaches the server.
     */
    @Test
    public void goldCashoutAboveBalanceOrLimits_isRefused() throws Exception {
        WalletActions.wallet(ann).gold = 7;
        HomeWalletActivity activity = Robolectric.buildActivity(HomeWalletActivity.class).setup().get();
        TextView gold = activity.findViewById(R.id.ccdv_owned_ammount_TV);
        // This waits for the gold balance of 7 to load, so the cashout checks below compare
        // against it and not against an empty balance.
        assertTrue(ts.waitFor(() -> "7".contentEquals(gold.getText()), 20000));
        // The test calls the fragment inside fragment_container directly and skips the cashout
        // form.
        WalletHomeFragment home = (WalletHomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        PaymentMethod tooMuch = new PaymentMethod();
        // The amount of 50 is more than the actual amount of 7, so this request hits the
        // insufficient-balance branch.
        tooMuch.setAmount(50);
        tooMuch.setActualAmount(7);
        tooMuch.setMobileNumber("+8801711000002");
        home.sendGoldCoinPaymentRequest(tooMuch);
        assertEquals(activity.getString(R.string.insuff_balance_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        PaymentMethod belowMinimum = new PaymentMethod();
        // 0.5 is under the lower limit of 1, so this one gets the limit message and not the
        // balance message.
        belowMinimum.setAmount(0.5);
        belowMinimum.setActualAmount(7);
        belowMinimum.setMobileNumber("+8801711000002");
        home.sendGoldCoinPaymentRequest(belowMinimum);
        // The expected text is the limit string formatted with 1 and 1000 as longs, matching the
        // bounds the refusal reports.
        assertEquals(activity.getString(R.string.min_max_limit_msg, 1L, 1000L),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No request 3060 was recorded, so neither refused cashout reached the server.
        assertNull(ts.server.lastReceived(3060));
    }
}
