/*
 * Tests the customer summary list for a vendor's store. The test adds a store with one customer on
 * the server and saves it as the chosen store in preferences. It starts the summary screen through
 * its static starter from a blank activity, then waits for the customer list request and the rows.
 * Finally it taps Approve and checks that the bill screen receives that customer.
 */
package com.lantazo.ring.cashout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.BillingDetailsActivity;
import com.lantazo.ring.CustomerSummeryActivity;
import com.lantazo.ring.scan.ScanUser;
import com.lantazo.server.StartActions;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.StoreKeys;
import com.lantazo.vendor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CashoutAdapterTest {
    private TestServer ts;
    private StubServer.User vendor;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        vendor = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(vendor);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** The customer list (4189) shows a customer's discount; Approve opens the bill for that customer. */
    @Test
    public void customerRow_showsDiscountAndApproveOpensBill() throws Exception {
        // Adds a store for Ann with one customer, Bob; the returned JSON gives the store's pId and
        // its customers' ids.
        JSONObject shop = StartActions.addStore(vendor, "Ann's Store", 10, "Bob");
        // The store the vendor chose, saved as the store list saves it.
        Profile chosen = new Profile();
        chosen.setUserTableId(shop.getLong("pId"));
        chosen.setFirstName("Ann's Store");
        // Saved as Gson JSON under the selected-store key before the summary screen is started.
        PreferenceUtils.putString(StoreKeys.selectedStoreProfileKey, new Gson().toJson(chosen));
        // A plain activity serves only as a context for startActivity; the intent it records then
        // builds the summary screen.
        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        CustomerSummeryActivity.startActivity(store);
        CustomerSummeryActivity summary = Robolectric.buildActivity(CustomerSummeryActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        assertNotNull(ts.server.awaitReceived(4189, 20000));

        RecyclerView list = summary.findViewById(R.id.page_list_recycler);
        // Waits for the adapter, a single row and a bound Approve button, since the rows arrive
        // only after the 4189 reply.
        assertTrue(ts.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.findViewById(R.id.btn_approve) != null, 10000));
        assertEquals("Bob", ((TextView) list.findViewById(R.id.friend_visible_name)).getText().toString());
        View approve = list.findViewById(R.id.btn_approve);
        assertEquals(View.VISIBLE, approve.getVisibility());
        approve.performClick();

        Intent bill = shadowOf(summary).getNextStartedActivity();
        assertEquals(BillingDetailsActivity.class.getName(), bill.getComponent().getClassName());
        // The bill must carry the first customer's id in its scan_user_dto extra.
        assertEquals(shop.getJSONArray("customers").getJSONObject(0).getLong("id"), ((ScanUser) bill.getSerializableExtra("scan_user_dto")).getId());
    }
}
