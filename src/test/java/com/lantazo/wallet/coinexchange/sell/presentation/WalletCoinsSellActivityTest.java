/*
 * Robolectric tests of the coin sell screen, run against a stub server that is started fresh for
 * each test with Ann signed in. Each test builds WalletCoinsSellActivity and taps a control. It
 * then reads the started intent from the activity's shadow and builds the next activity by hand
 * from that same intent, because Robolectric does not start it on its own. Requests are checked by
 * action number through awaitReceived, lastReceived or a scan of received(). Waits go through
 * ts.waitFor with a millisecond limit.
 */
package com.lantazo.wallet.coinexchange.sell.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;
import com.lantazo.wallet.coinexchange.paymentmethod.views.WalletPaymentMethodAddActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WalletCoinsSellActivityTest {
    private TestServer ts;
    /**
     * Holds the intent of the last PayPal form opened, so the add test can hand the form's result
     * back under that same request.
     */
    private Intent formIntent;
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

    /**
     * Taps the PayPal row and checks that it started WalletPaymentMethodAddActivity. It returns
     * that form, built from the very intent the sell screen started.
     */
    private WalletPaymentMethodAddActivity openPaypalForm(WalletCoinsSellActivity sell) {
        sell.findViewById(R.id.payment_with_paypal_layout).performClick();
        formIntent = shadowOf(sell).getNextStartedActivity();
        assertEquals(WalletPaymentMethodAddActivity.class.getName(), formIntent.getComponent().getClassName());
        return Robolectric.buildActivity(WalletPaymentMethodAddActivity.class, formIntent).setup().get();
    }

    /** Adding a PayPal payout account: the form sends it (1202) and the list then shows it. */
    @Test
    public void addingPaypal_savesAndListsTheAccount() throws Exception {
        WalletCoinsSellActivity sell = Robolectric.buildActivity(WalletCoinsSellActivity.class).setup().get();
        // The sell screen's 1203 request must reach the server before the form is opened.
        assertNotNull(ts.server.awaitReceived(1203, 20000));
        WalletPaymentMethodAddActivity add = openPaypalForm(sell);

        ((EditText) add.findViewById(R.id.paypal_email_address_ET)).setText("ann@example.com");
        ((EditText) add.findViewById(R.id.paypal_verified_number_ET)).setText("+8801711000002");
        add.findViewById(R.id.paypal_method_add_btn).performClick();

        JSONObject sent = ts.server.awaitReceived(1202, 20000);
        assertEquals("ann@example.com", sent.getJSONObject("paymentMethod").getString("paypalEmail"));
        // isFinishing is polled because reading the result code before the form finishes could
        // miss RESULT_OK.
        assertTrue(ts.waitFor(add::isFinishing, 20000));
        ShadowActivity shadowAdd = shadowOf(add);
        assertEquals(Activity.RESULT_OK, shadowAdd.getResultCode());
        // Robolectric does not pass results between activities built separately, so the form's
        // result is delivered by hand. receiveResult looks up the request code by formIntent,
        // which is why it must be the exact intent the sell screen started.
        shadowOf(sell).receiveResult(formIntent, Activity.RESULT_OK, shadowAdd.getResultIntent());
        TextView methods = sell.findViewById(R.id.payout_methods_tv);
        assertEquals("PayPal: ann@example.com", methods.getText().toString());
    }

    /** A PayPal address that is not an email is marked on the form and nothing is sent. */
    @Test
    public void invalidPaypalEmail_isMarkedAndNotSent() throws Exception {
        WalletCoinsSellActivity sell = Robolectric.buildActivity(WalletCoinsSellActivity.class).setup().get();
        WalletPaymentMethodAddActivity add = openPaypalForm(sell);

        EditText email = add.findViewById(R.id.paypal_email_address_ET);
        email.setText("not-an-email");
        ((EditText) add.findViewById(R.id.paypal_verified_number_ET)).setText("+8801711000002");
        add.findViewById(R.id.paypal_method_add_btn).performClick();

        assertNotNull(email.getError());
        // A condition that never holds turns this into a plain 500 ms wait. That gives an
        // asynchronous send time to arrive before the check that no 1202 came in, and the false
        // result is ignored.
        ts.waitFor(() -> false, 500);
        assertNull(ts.server.lastReceived(1202));
    }

    /** The history button opens the exchange history on its Sell tab, which lists the user's sales (1204). */
    @Test
    public void historyButton_listsTheSales() throws Exception {
        // Seeds exactly one exchange in Ann's server-side wallet before the screen opens, so the
        // Sell tab should end up with one row.
        com.lantazo.server.WalletActions.wallet(ann).exchanges.add(new JSONObject().put("id", 1).put("coinAmount", 500)
                .put(com.lantazo.utils.JsonKeys.cashAmnt, 50).put("curnIso", "BDT").put("sts", 1).put("stsDsc", "Pending"));
        WalletCoinsSellActivity sell = Robolectric.buildActivity(WalletCoinsSellActivity.class).setup().get();
        sell.findViewById(R.id.exchange_history_btn).performClick();
        Intent next = shadowOf(sell).getNextStartedActivity();
        assertEquals(com.lantazo.wallet.coinexchange.exchangehistory.presentation.MyExchangeHistoryActivity.class.getName(),
                next.getComponent().getClassName());

        com.lantazo.wallet.coinexchange.exchangehistory.presentation.MyExchangeHistoryActivity history =
                Robolectric.buildActivity(com.lantazo.wallet.coinexchange.exchangehistory.presentation.MyExchangeHistoryActivity.class, next).setup().get();
        assertTrue(ts.waitFor(() -> {
            for (JSONObject json : ts.server.received()) {
                // Only a 1204 carrying type 2 ends the wait; other 1204 requests are passed over.
                if (json.optInt("actn") == 1204 && json.optInt("type") == 2) return true;
            }
            return false;
        }, 15000));
        assertTrue(ts.waitFor(() -> {
            for (androidx.fragment.app.Fragment f : history.getSupportFragmentManager().getFragments()) {
                // The first SellHistoryFragment with a view decides the result: true only when its
                // list holds exactly the one seeded exchange, otherwise false so waitFor polls
                // again. The view may still be null before the fragment is attached.
                if (f instanceof com.lantazo.wallet.coinexchange.exchangehistory.presentation.sell.SellHistoryFragment && f.getView() != null) {
                    androidx.recyclerview.widget.RecyclerView list = f.getView().findViewById(R.id.exchange_history_recycler);
                    return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
                }
            }
            return false;
        }, 15000));
    }
}
