/*
 * Opens the settings screen on its general tab against a stub server with one signed-in user and
 * toggles two controls as a user's tap would. The live-notification switch is expected to send a
 * request and then to be stored in preferences; the sound check box is checked only through the
 * stored preference. Each test flips whatever state the control starts in, so it passes whatever
 * value is stored beforehand.
 */
package com.lantazo.ring.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;

import app.chat.prefs.PrefManager;

import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** General settings: the live-notification switch is sent (216, setting 16) and stored from the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsFragmentTest {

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
    public void liveNotificationSwitchIsSentAndStored() throws Exception {
        // The extra selects the general tab, so its fragment's views are the ones looked up below.
        Intent intent = new Intent().putExtra(SettingsParentActivity.EXTRA_TAB_POSITION, SettingsParentActivity.TAB_GENERAL);
        SettingsParentActivity activity = Robolectric.buildActivity(SettingsParentActivity.class, intent).setup().get();
        // The condition never holds, so this call only lets 200 ms pass so the tab can load; its
        // result is ignored.
        ts.waitFor(() -> false, 200);
        CompoundButton live = activity.findViewById(R.id.switch_view_live_notification);
        // The opposite of the current state, e.g. an unchecked switch makes wanted true and the
        // request's sv 1.
        final boolean wanted = !live.isChecked();
        // Pressed state is set before the click and cleared after it, so the click looks like a
        // tap from the user.
        live.setPressed(true); // a finger on the switch, as the screen only reacts to the user's own taps
        live.performClick();
        live.setPressed(false);

        assertTrue(ts.waitFor(() -> ts.server.lastReceived(216) != null, 10000));
        JSONObject request = ts.server.lastReceived(216);
        // Setting number 16 identifies the live-notification switch in the request.
        assertEquals(16, request.getInt("sn"));
        assertEquals(wanted ? 1 : 0, request.getInt("sv"));
        // The default passed is !wanted, so a missing key reads as not yet stored and the check
        // passes only once the key holds wanted.
        assertTrue(ts.waitFor(() -> PrefManager.getBoolean("pref_live_notification", !wanted) == wanted, 10000));
    }

    @Test
    public void soundCheckBoxIsStored() throws Exception {
        Intent intent = new Intent().putExtra(SettingsParentActivity.EXTRA_TAB_POSITION, SettingsParentActivity.TAB_GENERAL);
        SettingsParentActivity activity = Robolectric.buildActivity(SettingsParentActivity.class, intent).setup().get();
        ts.waitFor(() -> false, 200);
        CompoundButton sound = activity.findViewById(R.id.chk_turn_off_sound);
        final boolean wanted = !sound.isChecked();
        sound.setPressed(true);
        sound.performClick();
        sound.setPressed(false);

        // No request is checked for the sound box; only the stored preference is.
        assertTrue(ts.waitFor(() -> PrefManager.getBoolean("turnoffsound", !wanted) == wanted, 10000));
    }
}
