/*
 * Walks the vendor console as the demo vendor. It signs in and opens the Green Grocer store
 * through helpers from StoreListActivityTest, opens the store's customer summary, then bills and
 * approves a scanned customer. Each screen is built separately by Robolectric from the intent the
 * previous one started, read with getNextStartedActivity. The second test wraps the stub's 4189
 * handler so the first reply carries one extra customer, then triggers a refresh and checks that
 * only the refreshed page is listed.
 */
package com.lantazo.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantazo.server.StartActions;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** Vendor console after a sign-in: a store's customer summary lists who scanned (4189); a bill is worked out and approved (4190). */
@RunWith(RobolectricTestRunner.class)
public class CustomerSummeryActivityTest {

    private TestServer ts;
    private StubServer.User demo;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        // Adds the demo vendor to the stub; signing in is left to each test.
        demo = StartActions.addDemoVendor(ts.server);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    @Test
    public void scannedCustomerIsBilledWithTheDiscountAndApproved() throws Exception {
        StoreDetailActivity detail = StoreListActivityTest.openStore(StoreListActivityTest.signInToConsole(ts, demo), "Green Grocer");
        detail.findViewById(R.id.card_view_summary).performClick();
        // Tapping the summary card only records the intent; the next screen is built from it
        // below.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CustomerSummeryActivity.class.getName(), next.getComponent().getClassName());

        CustomerSummeryActivity summary = Robolectric.buildActivity(CustomerSummeryActivity.class, next).setup().get();
        final RecyclerView customers = summary.findViewById(R.id.page_list_recycler);
        // Customers arrive from the 4189 reply asynchronously, so the test polls before touching
        // rows.
        assertTrue(ts.waitFor(() -> customers.getAdapter() != null && customers.getAdapter().getItemCount() > 1, 10000));
        // Exact 1080 by 1920 specs give the list a real size; without a layout pass it has no
        // child views to click.
        customers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        customers.layout(0, 0, 1080, 1920);
        // The approve button of the first row opens the billing screen for that customer.
        customers.getChildAt(0).findViewById(R.id.btn_approve).performClick();
        next = shadowOf(summary).getNextStartedActivity();
        assertEquals(BillingDetailsActivity.class.getName(), next.getComponent().getClassName());

        BillingDetailsActivity billing = Robolectric.buildActivity(BillingDetailsActivity.class, next).setup().get();
        ((EditText) billing.findViewById(R.id.edt_txt_total_bill)).setText("200");
        // Typing 200 fills in the discount and the net at once: 20.00 off a 200 bill leaves
        // 180.00, a tenth taken off, both shown with two decimals.
        assertEquals("20.00", ((EditText) billing.findViewById(R.id.edt_txt_discount_amount)).getText().toString());
        assertEquals("180.00", ((EditText) billing.findViewById(R.id.edt_txt_net_payable)).getText().toString());
        billing.findViewById(R.id.btn_approve_main).performClick();

        // The approval request is logged under 4190 before the confirmation alert shows.
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(4190) != null, 10000));
        assertTrue(ts.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Bill approved.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000));
    }

    /** Pulled to refresh while the first page is on its way, the list shows the refreshed page only. */
    @Test
    public void refreshWhileThePageIsOnItsWay_showsOnlyTheRefreshedPage() throws Exception {
        StoreDetailActivity detail = StoreListActivityTest.openStore(StoreListActivityTest.signInToConsole(ts, demo), "Green Grocer");
        detail.findViewById(R.id.card_view_summary).performClick();
        // The stub's own handler is kept so the wrapper below can still build the normal reply.
        StubServer.Handler scans = ts.server.handler(4189);
        // An array so the lambda can change the flag; only the first reply gets the extra
        // customer.
        boolean[] first = {true};
        // the first page still has a customer that the refreshed one no longer has
        ts.server.on(4189, r -> {
            JSONObject reply = (JSONObject) scans.handle(r);
            if (first[0]) {
                first[0] = false;
                // Named Gone because it is present in the first page and absent from every later
                // one.
                reply.getJSONArray("items").put(new JSONObject().put("id", 1).put("fn", "Gone"));
            }
            return reply;
        });
        CustomerSummeryActivity summary = Robolectric.buildActivity(CustomerSummeryActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The refresh is triggered by calling SwipeRefreshLayout's private listener through
        // reflection, the same call a pull gesture makes, while the first page may still be on its
        // way.
        java.lang.reflect.Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(summary.findViewById(R.id.swipeRefreshLayout))).onRefresh();

        RecyclerView customers = summary.findViewById(R.id.page_list_recycler);
        // Waiting for at least 3 and then requiring exactly 3 catches a list that keeps the first
        // page's Gone row next to the refreshed rows.
        assertTrue(ts.waitFor(() -> customers.getAdapter().getItemCount() >= 3, 10000));
        assertEquals(3, customers.getAdapter().getItemCount());
    }
}
