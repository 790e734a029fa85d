/*
 * Tests what happens when a store row is tapped in the store list. Two store profiles are saved
 * into the signed-in session, and then the list is built. Once the first row is bound, the test
 * clicks it. The list should then record that store in preferences as the chosen store and start
 * its detail screen.
 */
package com.lantazo.ring.cashout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.StoreDetailActivity;
import com.lantazo.utils.StoreKeys;
import com.lantazo.ring.StoreListActivity;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.core.user.session.UserSession;

@RunWith(RobolectricTestRunner.class)
public class StorePageAdapterTest {
    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** With several stores the list is shown; tapping one keeps it as the chosen store and opens it. */
    @Test
    public void tapStore_savesItAndOpensDetails() throws Exception {
        Profile store = new Profile();
        store.setUserTableId(55501L);
        store.setUserIdentity("2100055501");
        store.setFirstName("Corner Shop");
        store.setProfileType(3);
        // Saved into the app-wide session before the list is built, so the list has them when it
        // is created.
        UserSession.getInstance(RuntimeEnvironment.getApplication()).savePageProfile(store);
        Profile other = new Profile();
        other.setUserTableId(55502L);
        other.setUserIdentity("2100055502");
        other.setFirstName("Book Nook");
        other.setProfileType(3);
        // A second store is needed because this test covers the case with several stores.
        UserSession.getInstance(RuntimeEnvironment.getApplication()).savePageProfile(other);

        StoreListActivity activity = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.page_list_recycler);
        // findViewHolderForAdapterPosition returns null until the RecyclerView has laid out that
        // row.
        assertTrue(ts.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 20000));

        // Position 0 must be Corner Shop, the first store saved, because the check below looks for
        // that name.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(StoreDetailActivity.class.getName(), started.getComponent().getClassName());
        // The chosen store is saved as text that holds its name; contains checks the name without
        // depending on the rest of the serialised profile.
        assertTrue(PreferenceUtils.getString(StoreKeys.selectedStoreProfileKey, "").contains("Corner Shop"));
    }
}
