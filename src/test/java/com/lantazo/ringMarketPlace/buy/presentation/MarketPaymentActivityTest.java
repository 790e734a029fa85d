package com.lantazo.ringMarketPlace.buy.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.lantazo.ringMarketPlace.MarketTestSupport;
import com.lantazo.ringMarketPlace.model.MarketOrder;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarketPaymentActivityTest {
    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        MarketTestSupport.signInBuyer(ts);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** Paying an order shows its total and offers the wallet's payment methods for it. */
    @Test
    public void showsTotalAndPaymentMethods() throws Exception {
        MarketOrder order = new MarketOrder();
        order.setOrderId("7001");
        order.setAmount(15060f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketPaymentActivity.class);
        intent.putExtra(MarketOrder.class.getName(), order);
        MarketPaymentActivity activity = Robolectric.buildActivity(MarketPaymentActivity.class, intent).setup().get();

        assertEquals("BDT15060", ((TextView) activity.findViewById(R.id.total_amount_text)).getText().toString());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }
}
