/*
 * Checks the hub's "My code" screen against a stub server; setUp signs in a buyer whose ring ID
 * the screen must show, and tearDown stops the server. The test opens the screen from the hub,
 * compares the ID text, waits for the QR image, and then follows the intent the scan button
 * starts.
 */
package com.lantazo.ringMarketPlace.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantazo.baseclasses.Profile;

import com.lantazo.ringMarketPlace.MarketTestSupport;
import com.lantazo.ringMarketPlace.model.BarcodeScanType;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCodeActivityTest {
    private TestServer ts;
    private StubServer.User buyer;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        buyer = MarketTestSupport.signInBuyer(ts);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /**
     * The hub's "My code" opens with the app's own Facebook start (its share dialog); it shows the
     * own ring ID and its QR code, and scan opens the scanner for a profile.
     */
    @Test
    public void fromHub_showsRingIdAndQrCodeAndScanOpensScanner() throws Exception {
        HomeActivity home = ts.hub();
        home.findViewById(R.id.linear_my_code).performClick();
        MyCodeActivity activity = WalletTestSupport.open(home, MyCodeActivity.class);
        String ringId = ((TextView) activity.findViewById(R.id.ring_id)).getText().toString();
        // The expected text is built from the buyer's ring ID through the profileIDWithRingId
        // resource and Profile's non-profile format, so the test fixes the ID value and not the
        // wording around it.
        assertEquals(activity.getString(R.string.profileIDWithRingId, Profile.getNonProfileFormatedUid(String.valueOf(buyer.ringId))), ringId);

        ImageView code = activity.findViewById(R.id.barcode_iv);
        // The QR drawable is set later than the ID text, so the test polls for up to 20 s instead
        // of checking right after the screen opens.
        assertTrue(ts.waitFor(() -> code.getDrawable() != null, 20000));

        activity.findViewById(R.id.scan_code).performClick();
        // getNextStartedActivity returns the intent the click started; Robolectric records it but
        // does not run the scanner.
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(BarcodeScanningActivity.class.getName(), scan.getComponent().getClassName());
        // The scan-type extra must be PROFILE, so the scanner opens in its profile mode.
        assertEquals(BarcodeScanType.PROFILE, scan.getSerializableExtra(BarcodeScanningActivity.EXTRA_SCAN_TYPE));
    }
}
