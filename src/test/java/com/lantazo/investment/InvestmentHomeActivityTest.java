/*
 * Walks the investment flow from the home hub against the stub server. The investment screen loads
 * price and holdings. The buy screen takes an amount, loads payment gateways and, once the cash
 * wallet is picked, either confirms a purchase or flags the amount. Both screens are driven by
 * hand through Robolectric, so the test pauses and resumes the investment screen around the buy
 * screen. Wallet state lives on the stub for each user and is read back to check what was charged.
 */
package com.lantazo.investment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ringme.HomeActivity;

import com.lantazo.server.StubServer;
import com.lantazo.server.WalletActions;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletTestSupport;
import com.lantazo.wallet.WalletUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InvestmentHomeActivityTest {
    private TestServer ts;
    private StubServer.User ann;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        // Stores the user's mobile as OTP verified before any wallet screen opens.
        WalletUtils.saveOTPVerifiedMobile(ann.mobile);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /**
     * Hub → investment: the screen shows the unit price and the value of the user's units (535);
     * buying 25 BDT from the cash wallet (528, gateway 10) adds the 2 units it buys at 12.5.
     */
    @Test
    public void opening_showsPriceAndHoldings_cashWalletBuyAddsUnits() throws Exception {
        // Four units at the stub's price of 12.5 make 50 BDT, the owned value awaited below.
        WalletActions.wallet(ann).investmentUnits = 4;
        HomeActivity home = ts.hub();
        home.findViewById(R.id.card_view_investment).performClick();
        ActivityController<InvestmentHomeActivity> invest = WalletTestSupport.openController(home, InvestmentHomeActivity.class);
        InvestmentHomeActivity activity = invest.get();

        // The labels are polled only after the stub has received action 535, since they are filled
        // from its reply.
        assertNotNull(ts.server.awaitReceived(535, 20000));
        TextView owned = activity.findViewById(R.id.ccdv_owned_ammount_TV);
        TextView units = activity.findViewById(R.id.ccdv_total_investment);
        TextView price = activity.findViewById(R.id.ccdv_price_TV);
        assertTrue(ts.waitFor(() -> "50 BDT".contentEquals(owned.getText()) && "4".contentEquals(units.getText())
                && "12.5".contentEquals(price.getText()), 8000));

        activity.findViewById(R.id.btn_buy).performClick();
        BuyInvestmentActivity buy = WalletTestSupport.open(activity, BuyInvestmentActivity.class);
        // The investment screen is paused by hand while the buy screen is in front, as a real
        // activity stack would do.
        invest.pause();
        ((EditText) buy.findViewById(R.id.edt_txt_buy_amount)).setText("25");
        RecyclerView gateways = buy.findViewById(R.id.payment_methods_rl);
        assertTrue(ts.waitFor(() -> gateways.getAdapter() != null && gateways.getAdapter().getItemCount() > 0, 20000));
        // A RecyclerView only creates its view holders during layout. It must be measured and laid
        // out before position 0 can be looked up.
        gateways.measure(0, 0);
        gateways.layout(0, 0, 480, 1600);
        gateways.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();   // "Cash wallet"
        // Picking the cash wallet opens a confirmation dialog. Pressing its positive button
        // submits, and idling the main looper runs the work it posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ts.waitFor(buy::isFinishing, 20000));
        // The screen is resumed only after the buy screen finishes, and the new totals are awaited
        // from here. 25 BDT at 12.5 buys 2 units, so 4 + 2 = 6 units worth 75 BDT, and cash drops
        // from 250 to 225.
        invest.resume();
        assertTrue(ts.waitFor(() -> "6".contentEquals(units.getText()) && "75 BDT".contentEquals(owned.getText()), 20000));
        assertEquals(225, WalletActions.wallet(ann).cash);
    }

    /**
     * Hub → investment → buy: an amount too long for a whole number (11 digits) is marked invalid when
     * the cash wallet is picked, and nothing is bought.
     */
    @Test
    public void buyingAnOverlongAmount_isMarkedInvalid() throws Exception {
        HomeActivity home = ts.hub();
        home.findViewById(R.id.card_view_investment).performClick();
        ActivityController<InvestmentHomeActivity> invest = WalletTestSupport.openController(home, InvestmentHomeActivity.class);
        InvestmentHomeActivity activity = invest.get();
        TextView price = activity.findViewById(R.id.ccdv_price_TV);
        assertTrue(ts.waitFor(() -> "12.5".contentEquals(price.getText()), 20000));

        activity.findViewById(R.id.btn_buy).performClick();
        BuyInvestmentActivity buy = WalletTestSupport.open(activity, BuyInvestmentActivity.class);
        invest.pause();
        EditText amount = buy.findViewById(R.id.edt_txt_buy_amount);
        // Eleven nines are more than the largest int, 2147483647, which has ten digits.
        amount.setText("99999999999");
        RecyclerView gateways = buy.findViewById(R.id.payment_methods_rl);
        assertTrue(ts.waitFor(() -> gateways.getAdapter() != null && gateways.getAdapter().getItemCount() > 0, 20000));
        gateways.measure(0, 0);
        gateways.layout(0, 0, 480, 1600);
        gateways.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();   // "Cash wallet"
        // No dialog is confirmed here; the amount is expected to be rejected as soon as the
        // gateway is picked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(buy.getString(R.string.invalid_amount), String.valueOf(amount.getError()));
        // Cash stays at the stub's starting 250, so nothing was charged.
        assertEquals(250, WalletActions.wallet(ann).cash);
    }
}
