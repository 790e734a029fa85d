/*
 * Robolectric tests of the shipping address form against a fresh test server with a signed-in
 * buyer. filledForm builds the screen and fills all six fields with valid values. Each test then
 * saves it, either as is or with one field cleared, and checks whether request 4076 reaches the
 * server and what the activity hands back.
 */
package com.lantazo.ringMarketPlace.buy.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.lantazo.ringMarketPlace.MarketTestSupport;
import com.lantazo.ringMarketPlace.shipping.model.ShippingAddress;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketShippingAddressActivityTest {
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

    /**
     * Sets the text of a field by id; the cast fails if the view is not an EditText.
     */
    private void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns a started activity with all six fields filled, so a test can blank one field and
     * check that field alone.
     */
    private MarketShippingAddressActivity filledForm() {
        MarketShippingAddressActivity activity = Robolectric.buildActivity(MarketShippingAddressActivity.class).setup().get();
        fill(activity, R.id.edt_contact_name, "Ann Rahman");
        fill(activity, R.id.mobile_no, "1711000002");
        fill(activity, R.id.edt_email_address, "ann@example.com");
        fill(activity, R.id.street_address, "12 Lake Road");
        fill(activity, R.id.city, "Dhaka");
        fill(activity, R.id.zip_postal_code, "1212");
        return activity;
    }

    /** A complete form is saved (4076) and the saved address goes back to the caller. */
    @Test
    public void save_sendsAddressAndReturnsIt() throws Exception {
        MarketShippingAddressActivity activity = filledForm();
        activity.findViewById(R.id.save_address_btn).performClick();

        // Returns the JSON body of the 4076 request, or null when none arrives in time, which the
        // missing-city test relies on.
        JSONObject saved = ts.server.awaitReceived(4076, 20000);
        assertEquals("Dhaka", saved.getJSONObject("address").getString("city"));
        assertTrue(ts.waitFor(activity::isFinishing, 20000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ShippingAddress address = (ShippingAddress) shadowOf(activity).getResultIntent()
                .getSerializableExtra(MarketPackageShippingActivity.ADDRESS_DTO_EXTRA);
        assertEquals("Ann Rahman", address.getContactName());
        // An id above zero is expected only once the address has been saved.
        assertTrue(address.getAddressId() > 0);
    }

    /** A missing required field is marked and nothing is sent. */
    @Test
    public void missingCity_isMarkedAndNothingSent() throws Exception {
        MarketShippingAddressActivity activity = filledForm();
        fill(activity, R.id.city, "");
        activity.findViewById(R.id.save_address_btn).performClick();

        assertNotNull(((EditText) activity.findViewById(R.id.city)).getError());
        // The one-second window keeps the negative check short; null means no 4076 request came
        // in.
        assertNull(ts.server.awaitReceived(4076, 1000));
        // The screen must stay open so the marked field can be corrected.
        assertFalse(activity.isFinishing());
    }
}
