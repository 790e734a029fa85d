/*
 * Opens the settings screen on its profile tab against a stub server with one signed-in user. The
 * first test seeds the user's about data on the server, then waits for the profile request and for
 * the city and name to appear. The second test recreates the activity, as a configuration change
 * would, and checks that the restored tab shows the name again.
 */
package com.lantazo.ring.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

/** Profile settings: the tab asks for the user's own profile (21) and shows the details the server answers. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsFragmentTest {

    private TestServer ts;
    /**
     * Kept as a field so the test can seed the user's server data before the screen is opened.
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

    @Test
    public void ownProfileIsRequestedAndShown() throws Exception {
        // Seeded before the activity is built, so the server's answer to the profile request
        // already carries the city.
        ann.data.put("about", new JSONObject().put("cc", "Dhaka"));
        Intent intent = new Intent().putExtra(SettingsParentActivity.EXTRA_TAB_POSITION, SettingsParentActivity.TAB_PROFILE);
        SettingsParentActivity activity = Robolectric.buildActivity(SettingsParentActivity.class, intent).setup().get();

        JSONObject request = ts.server.awaitReceived(21, 10000);
        assertNotNull(request);
        TextView city = activity.findViewById(R.id.tv_curcity);
        assertTrue(ts.waitFor(() -> "Dhaka".equals(city.getText().toString()), 10000));
        // This check allows 20 s, longer than the 10 s allowed for the city.
        assertTrue(ts.waitFor(() -> "Ann".equals(((TextView) activity.findViewById(R.id.tv_name)).getText().toString()), 20000));
    }

    @Test
    public void profileTabIsShownAgainAfterRecreation() throws Exception {
        Intent intent = new Intent().putExtra(SettingsParentActivity.EXTRA_TAB_POSITION, SettingsParentActivity.TAB_PROFILE);
        // The controller is kept so the same activity can be recreated later.
        ActivityController<SettingsParentActivity> controller = Robolectric.buildActivity(SettingsParentActivity.class, intent).setup();
        assertNotNull(ts.server.awaitReceived(21, 10000));

        controller.recreate(); // as on a turn of the phone: the fragments come back from the saved state
        assertTrue(ts.waitFor(() -> {
            // Looked up on every poll through controller.get(), because recreation gives a new
            // activity; a view taken before recreation would belong to the destroyed one, and the
            // lookup is null until the fragment has been restored.
            TextView name = controller.get().findViewById(R.id.tv_name);
            return name != null && "Ann".equals(name.getText().toString());
        }, 20000));
    }
}
