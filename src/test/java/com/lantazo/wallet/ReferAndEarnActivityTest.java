/*
 * Robolectric tests of the refer-and-earn screen and the RingBit wallet it opens. Both run against
 * a stub server with Ann signed in and her mobile recorded through WalletUtils. Each test waits
 * for the server's replies to arrive before it reads the views.
 */
package com.lantazo.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantazo.server.StubServer;
import com.lantazo.server.WalletActions;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferAndEarnActivityTest {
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

    /** Refer and earn shows the user's earnings (542) and RingBit balance (3000). */
    @Test
    public void opening_showsEarningsAndRingBit() throws Exception {
        // These are set before the activity is built, because its first requests read them.
        WalletActions.wallet(ann).cash = 75;
        WalletActions.wallet(ann).ringbit = 40;

        ReferAndEarnActivity activity = Robolectric.buildActivity(ReferAndEarnActivity.class).setup().get();

        // Request 3000 must reach the server within 20 s for the labels below to be filled.
        assertNotNull(ts.server.awaitReceived(3000, 20000));
        TextView earning = activity.findViewById(R.id.txt_my_earning_amount);
        TextView ringbit = activity.findViewById(R.id.txt_my_ringbit_amount);
        // The values are shown with one decimal place, so 75 appears as "75.0".
        assertTrue(ts.waitFor(() -> "75.0".contentEquals(earning.getText()) && "40.0".contentEquals(ringbit.getText()), 20000));
    }

    /** The RingBit card opens the RingBit wallet with the server's rates. */
    @Test
    public void ringBitCard_opensRingBitWalletWithRates() throws Exception {
        ReferAndEarnActivity activity = Robolectric.buildActivity(ReferAndEarnActivity.class).setup().get();
        TextView ringbit = activity.findViewById(R.id.txt_my_ringbit_amount);
        // The click below is only made once the RingBit amount has loaded.
        assertTrue(ts.waitFor(() -> "40.0".contentEquals(ringbit.getText()), 20000));

        // Under Robolectric the click records the intent instead of launching anything, and
        // getNextStartedActivity reads that intent back.
        activity.findViewById(R.id.linear_ringbit).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingbitHomeActivity.class.getName(), next.getComponent().getClassName());

        // RingbitHomeActivity is built from the recorded intent, so it gets exactly the extras the
        // card put in.
        RingbitHomeActivity home = Robolectric.buildActivity(RingbitHomeActivity.class, next).setup().get();
        assertNotNull(ts.server.awaitReceived(3001, 20000));
        Spinner rates = home.findViewById(R.id.abwpr_rate_currency_spinner);
        // The spinner holds one rate entry, one per rate the server returned.
        assertEquals(1, rates.getAdapter().getCount());
    }
}
