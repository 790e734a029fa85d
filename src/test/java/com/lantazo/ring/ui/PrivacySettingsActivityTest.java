/*
 * Two privacy-setting checks against a stub server with Ann signed in. The first opens
 * PrivacySettingsActivity for setting 10 and picks the second choice. It expects a request with sn
 * 10 and sv 0, then waits for prefanochatacs to go from the seeded 1 to 0. The second opens the
 * settings screen on its privacy tab, confirms the contact sync dialog, and checks that pressing
 * the button again shows a new dialog.
 */
package com.lantazo.ring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lantazo.ring.settings.SettingsParentActivity;
import com.lantazo.testsupport.TestServer;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.vendor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A privacy setting: the choice is sent (216) and the server's answer is kept in the settings. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsActivityTest {

    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ts.signIn(ts.server.addUser("Ann", "880", "1711000002", "pass1234"));
        // Seeded to 1 so that the later wait for 0 can pass only after the stored value changes.
        PreferenceUtils.putInt("prefanochatacs", 1);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    @Test
    public void nobodyMayChatIsSentAndStored() throws Exception {
        Intent intent = new Intent().putExtra(PrivacySettingsActivity.EXTRA_SETTING, 10);
        PrivacySettingsActivity activity = Robolectric.buildActivity(PrivacySettingsActivity.class, intent).setup().get();
        // The screen's content is a lone ListView, reached as the first child of
        // android.R.id.content.
        ListView choices = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Position 1, the second choice, is the one the test expects to be sent as sv 0.
        choices.performItemClick(null, 1, 1);

        JSONObject request = ts.server.awaitReceived(216, 20000);
        assertNotNull(request);
        assertEquals(10, request.getInt("sn"));
        assertEquals(0, request.getInt("sv"));
        assertTrue(ts.waitFor(() -> PreferenceUtils.getInt("prefanochatacs", 1) == 0, 20000));
    }

    @Test
    public void contactSyncButtonOpensItsDialogAgain() throws Exception {
        Intent intent = new Intent().putExtra(SettingsParentActivity.EXTRA_TAB_POSITION, 2); // the privacy tab
        SettingsParentActivity activity = Robolectric.buildActivity(SettingsParentActivity.class, intent).setup().get();
        // The condition is always false, so this only runs pending work for 200 ms before the
        // button is looked up.
        ts.waitFor(() -> false, 200);
        View sync = activity.findViewById(R.id.img_btn_contact_sync);
        sync.performClick();
        // ShadowAlertDialog keeps the latest shown dialog, which is how the dialog opened by the
        // click is reached.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(first);
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ts.waitFor(() -> false, 200);

        sync.performClick();
        // Requiring a different instance that is also showing proves the second click opened a
        // fresh dialog, rather than leaving the first one as the latest.
        assertTrue(ts.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
    }
}
