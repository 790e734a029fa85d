package com.lantazo.investment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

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
public class InvestmentHomeActivityTest {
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

    /** The investment screen shows the unit price and the value of the user's units (535). */
    @Test
    public void opening_showsPriceAndHoldings() throws Exception {
        WalletActions.wallet(ann).investmentUnits = 4;
        InvestmentHomeActivity activity = Robolectric.buildActivity(InvestmentHomeActivity.class).setup().get();

        assertNotNull(ts.server.awaitReceived(535, 20000));
        TextView owned = activity.findViewById(R.id.ccdv_owned_ammount_TV);
        TextView units = activity.findViewById(R.id.ccdv_total_investment);
        TextView price = activity.findViewById(R.id.ccdv_price_TV);
        assertTrue(ts.waitFor(() -> "50 BDT".contentEquals(owned.getText()) && "4".contentEquals(units.getText())
                && "12.5".contentEquals(price.getText()), 8000));
    }
}
