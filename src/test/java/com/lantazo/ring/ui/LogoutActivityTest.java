/*
 * Checks that LogoutActivity, started with logout reason 5 and an empty message, signs Ann out
 * during its own setup. The stored session id must be emptied, the logged-in flag and the stored
 * password hash cleared, and the password-less sign-in screen started. No click is needed:
 * building the activity is enough.
 */
package com.lantazo.ring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.core.user.session.UserSession;

import com.lantazo.ring.PasswordLessSignInActivity;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Signing out (reason 5, the menus' "sign out"): the session is forgotten, back to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LogoutActivityTest {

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

    @Test
    public void signOutClearsTheSessionAndOpensPhoneSignIn() {
        // Confirms the sign-in from setUp took effect, so the false checks below show a change
        // made by the activity.
        assertTrue(UserSession.isLoogedIn(org.robolectric.RuntimeEnvironment.getApplication()));
        Intent intent = new Intent().putExtra("extLogoutReason", 5).putExtra("extLogoutMessage", "");
        LogoutActivity activity = Robolectric.buildActivity(LogoutActivity.class, intent).setup().get();

        // reason 5 clears the session and then all stored data
        assertEquals("", PreferenceUtils.getString("sessionid", ""));
        assertFalse(PreferenceUtils.getBoolean("pref_is_loggedin", false));
        assertFalse(UserSession.isLoogedIn(activity));
        // hasPref is used because the key must be removed, not merely set to an empty value.
        assertFalse(PreferenceUtils.hasPref("encrpt_password"));
        // The sign-in screen must be the next activity started once the data is cleared.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordLessSignInActivity.class.getName(), next.getComponent().getClassName());
    }
}
