/*
 * One test checks that the RingPay activity loads its web page on setup. It uses no stub server
 * and checks only the query of the last URL the web view was asked to load.
 */
package com.lantazo.wallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lantazo.vendor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RingPayMainActivityTest {

    /** The RingPay page opens the RingPay web page in its web view. */
    @Test
    public void opening_loadsTheRingPayPage() {
        RingPayMainActivity activity = Robolectric.buildActivity(RingPayMainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.ringpay_webview);
        // The shadow records the URL passed to the web view. The test only needs its
        // pagename=ringpay parameter and ignores the host.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("pagename=ringpay"));
    }
}
