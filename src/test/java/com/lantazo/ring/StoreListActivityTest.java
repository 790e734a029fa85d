package com.lantazo.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.core.user.session.UserSession;

import com.lantazo.baseclasses.Profile;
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
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The vendor console: the launcher opens the store list; one store goes straight to its details. */
@RunWith(RobolectricTestRunner.class)
public class StoreListActivityTest {

    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        Profile store = new Profile();
        store.setUserTableId(ann.utId + 500000);
        store.setUserIdentity("31000001");
        store.setFirstName("Ann's Store");
        ArrayList<Profile> stores = new ArrayList<>();
        stores.add(store);
        UserSession.getInstance(RuntimeEnvironment.getApplication()).savePageList(stores);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    @Test
    public void oneStoreOpensItsDetailsWhichShowTheServersDiscount() throws Exception {
        StoreListActivity list = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), next.getComponent().getClassName());

        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, next).setup().get();
        JSONObject request = ts.server.awaitReceived(4056, 20000);
        assertNotNull(request);
        final TextView discount = detail.findViewById(R.id.txt_discount_row);
        assertTrue(ts.waitFor(() -> discount.getText().toString().contains("10%"), 20000));
        assertEquals("Ann's Store", ((TextView) detail.findViewById(R.id.profile_full_name)).getText().toString());
    }

    @Test
    public void signedOutUserIsSentToTheSplashScreen() {
        com.lantazo.utils.PreferenceUtils.putBoolean("autologin", false);
        StoreListActivity list = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        assertEquals(SplashScreen.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
