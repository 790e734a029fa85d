/*
 * Checks the About screen against a stub server with one signed-in user: it waits for the version
 * field to show, then confirms that the version request was recorded. It then taps the privacy
 * policy, builds the started page from its intent and checks that its web view loaded the policy
 * address.
 */
package com.lantazo.ring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantazo.testsupport.TestServer;
import com.lantazo.utils.UrlConstants;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About: the version check (298) shows the current version; the privacy policy opens as a web page. */
@RunWith(RobolectricTestRunner.class)
public class AboutRingActivityTest {

    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ts.signIn(ts.server.addUser("Ann", "880", "1711000002", "pass1234"));
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    @Test
    public void versionIsShownAndPrivacyPolicyOpens() throws Exception {
        AboutRingActivity about = Robolectric.buildActivity(AboutRingActivity.class).setup().get();
        final TextView version = about.findViewById(R.id.ring_new_version);
        // Waits for the version field to show, since it appears only after the app gets the
        // server's reply.
        assertTrue(ts.waitFor(() -> version.getVisibility() == View.VISIBLE, 10000));
        // Checked after the wait, since by the time the version is visible the request has been
        // sent.
        assertTrue(ts.server.lastReceived(298) != null);

        about.findViewById(R.id.privacy_policy).performClick();
        // The click starts another activity, which is read back from Robolectric's record of
        // started activities.
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(RingidVersionActivity.class.getName(), next.getComponent().getClassName());
        RingidVersionActivity page = Robolectric.buildActivity(RingidVersionActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.version_view);
        // The shadow web view records the last URL it loaded, which must equal the app's privacy
        // address.
        assertEquals(UrlConstants.privacyUrl, shadowOf(web).getLastLoadedUrl());
    }
}
