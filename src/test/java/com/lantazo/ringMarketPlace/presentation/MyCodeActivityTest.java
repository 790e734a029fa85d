package com.lantazo.ringMarketPlace.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.lantazo.ringMarketPlace.MarketTestSupport;
import com.lantazo.ringMarketPlace.model.BarcodeScanType;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCodeActivityTest {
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

    /** My code shows the QR code of the own ringID; scan opens the scanner for a profile. */
    @Test
    public void showsQrCodeAndScanOpensScanner() throws Exception {
        MyCodeActivity activity = Robolectric.buildActivity(MyCodeActivity.class).setup().get();

        ImageView code = activity.findViewById(R.id.barcode_iv);
        assertTrue(ts.waitFor(() -> code.getDrawable() != null, 20000));

        activity.findViewById(R.id.scan_code).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(BarcodeScanningActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(BarcodeScanType.PROFILE, scan.getSerializableExtra(BarcodeScanningActivity.EXTRA_SCAN_TYPE));
    }
}
