/*
 * Tests the member zone. One test goes from the hub's VIP card through the status, offer and
 * purchase requests to a pending purchase. The other checks that the screen sends nothing while
 * offline. Each step waits either for a server request by action number or for a view to become
 * visible. After clicks that post work, the test runs the main looper. Ann is signed in for both
 * tests, and her server record is read back at the end of the purchase test.
 */
package com.lantazo.ring.monetization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.lantazo.ringme.HomeActivity;

import org.robolectric.RuntimeEnvironment;

import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MemberZoneHomeActivityTest {
    private TestServer ts;
    /**
     * Ann's server record; the purchase test reads mmbrSts from its data map after paying.
     */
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
     * The hub's monetisation menu (511) shows the VIP card, which opens the member zone: the status
     * (515) offers the memberships; picking VIP shows its offer (512) and paying sends the purchase
     * (513), which stays pending (unpaid) and offers to cancel.
     */
    @Test
    public void pickVipAndPay_staysPendingUnpaid() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View vipCard = home.findViewById(R.id.card_view_vip);
        // Both views are polled because they become visible only after the menu reply (511) is
        // handled.
        assertTrue(ts.waitFor(() -> home.findViewById(R.id.linear_left_menu_new_style).getVisibility() == View.VISIBLE
                && vipCard.getVisibility() == View.VISIBLE, 20000));
        vipCard.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MemberZoneHomeActivity.class.getName(), intent.getComponent().getClassName());
        MemberZoneHomeActivity activity = Robolectric.buildActivity(MemberZoneHomeActivity.class, intent).setup().get();
        assertEquals("VIP membership", ((android.widget.TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        assertNotNull(ts.server.awaitReceived(515, 20000));
        View selection = activity.findViewById(R.id.initial_membership_selection_layout);
        // The selection layout is expected to become visible once the status reply (515) is
        // handled.
        assertTrue(ts.waitFor(() -> selection.getVisibility() == View.VISIBLE, 20000));

        activity.findViewById(R.id.card_view_vip).performClick();
        // Runs the work the click posted to the main looper, so the offer request can go out.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(ts.server.awaitReceived(512, 20000));
        assertTrue(ts.waitFor(() -> {
            // The pay button is looked up inside the lambda on every poll, because it may not be
            // visible until the offer is shown.
            View pay = activity.findViewById(R.id.member_zone_pay_button);
            return pay != null && pay.getVisibility() == View.VISIBLE;
        }, 8000));
        activity.findViewById(R.id.member_zone_pay_button).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        JSONObject purchase = ts.server.awaitReceived(513, 20000);
        assertNotNull(purchase);
        assertEquals(1, purchase.getInt("mmbrTyp"));
        // The cancel link appears once the purchase reply leaves the purchase pending.
        assertTrue(ts.waitFor(() -> activity.findViewById(R.id.txt_view_cancel).getVisibility() == View.VISIBLE, 20000));
        // The purchase status is read from the server's record for Ann, not from the screen.
        assertEquals(1, ann.data.get("mmbrSts"));
    }

    /** Without a network the status is not asked for and the selection stays hidden. */
    @Test
    public void offline_sendsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network before the screen is built, so its connectivity check sees no
        // connection.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);

        // Built with no intent extras, unlike the hub path in the other test.
        MemberZoneHomeActivity activity = Robolectric.buildActivity(MemberZoneHomeActivity.class).setup().get();

        // No status request may arrive within 1.5 s.
        assertNull(ts.server.awaitReceived(515, 1500));
        assertEquals(View.GONE, activity.findViewById(R.id.initial_membership_selection_layout).getVisibility());
    }
}
