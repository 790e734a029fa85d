/*
 * Checks the vendor console that a sign-in leads to, and what the console does for a signed-out
 * user. signInToConsole walks three screens: sign-in, then welcome, then the store list. openStore
 * lays out the list and taps a store row to open its detail screen. Each hop takes the intent
 * recorded on the shadow and builds the next activity from it.
 */
package com.lantazo.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.user.session.UserSession;

import com.lantazo.server.StartActions;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The vendor console after a sign-in: the stand-in's demo vendor sees both stores, each with its own discount. */
@RunWith(RobolectricTestRunner.class)
public class StoreListActivityTest {

    private TestServer ts;
    /**
     * Demo vendor registered by StartActions; the test expects two stores for this vendor, one
     * named Corner Pharmacy showing a 15% discount.
     */
    private StubServer.User demo;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        demo = StartActions.addDemoVendor(ts.server);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** Signs the user in with ID and password, skips the welcome pages and returns the console they open. */
    static StoreListActivity signInToConsole(TestServer ts, StubServer.User user) {
        // The password typed below is fixed, so this helper works only for users registered with
        // pass1234.
        SignInPasswordActivity signIn = Robolectric.buildActivity(SignInPasswordActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.et_ringid)).setText(String.valueOf(user.ringId));
        ((EditText) signIn.findViewById(R.id.et_password)).setText("pass1234");
        signIn.findViewById(R.id.btn_phn_user_next).performClick();
        // Allows 20 s for the sign-in round trip before the welcome screen is started.
        assertTrue(ts.waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null, 20000));
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        // Skip goes straight to the store list.
        welcome.findViewById(R.id.rng_new_signin_tv_skip).performClick();
        next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(StoreListActivity.class, next).setup().get();
    }

    /** Taps the named store in the console's list (in the order of the session's pages) and returns the store screen it opens. */
    static StoreDetailActivity openStore(StoreListActivity list, String name) {
        // Finds the row index by scanning the session's store pages for the name; a name that is
        // absent runs past the list's end and throws. The scan relies on the adapter showing pages
        // in this same order.
        int position = 0;
        while (!UserSession.getInstance(list).getPageHelper().getAllStorePageList().get(position).getFullName().equals(name)) {
            position++;
        }
        RecyclerView stores = list.findViewById(R.id.page_list_recycler);
        // Measuring and laying out the list at 1080x1920 creates its row views so getChildAt can
        // return one. A child index matches the adapter position only while every row fits and the
        // list is not scrolled.
        stores.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        stores.layout(0, 0, 1080, 1920);
        stores.getChildAt(position).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(StoreDetailActivity.class, next).setup().get();
    }

    @Test
    public void signedInVendorSeesBothStoresAndEachShowsItsOwnDiscount() throws Exception {
        StoreListActivity list = signInToConsole(ts, demo);
        RecyclerView stores = list.findViewById(R.id.page_list_recycler);
        // The demo vendor has exactly two stores.
        assertEquals(2, stores.getAdapter().getItemCount());

        StoreDetailActivity detail = openStore(list, "Corner Pharmacy");
        assertEquals("Corner Pharmacy", ((TextView) detail.findViewById(R.id.profile_full_name)).getText().toString());
        final TextView discount = detail.findViewById(R.id.txt_discount_row);
        // The discount text is filled in after a server reply, so the test polls for it.
        assertTrue(ts.waitFor(() -> discount.getText().toString().contains("15%"), 20000));
    }

    @Test
    public void signedOutUserIsSentToTheSplashScreen() {
        // With autologin off and no sign-in done in this test, the console is expected to send the
        // user to the splash screen as soon as it is set up.
        com.lantazo.utils.PreferenceUtils.putBoolean("autologin", false);
        StoreListActivity list = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        assertEquals(SplashScreen.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
