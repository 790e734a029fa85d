/*
 * Drives the password sign-in screen under Robolectric against a test server that is started for
 * each test and stopped after it. Each test fills the screen's fields and clicks. It then polls
 * either the server's record of received requests or the activity's shadow until the expected
 * effect appears, within a timeout. The recovery test chains several screens: it takes each
 * started intent from the shadow and builds the next activity from it by hand, because Robolectric
 * only records started activities and does not launch them.
 */
package com.lantazo.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import app.core.user.session.UserSession;

import com.lantazo.ringme.RingOTPActivity;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.utils.PasswordCrypto;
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

/** Sign-in with the ID and password: comports lookup, action 20, session stored, next screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInPasswordActivityTest {

    /**
     * Server handle made in setUp and stopped in tearDown, so each test starts with its own users
     * and request log.
     */
    private TestServer ts;
    /**
     * Ann's record on the server; the tests expect it to show the sessionId and passwordHash that
     * the server sets after the app talks to it.
     */
    private StubServer.User ann;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /**
     * Builds the screen through setup (create, start, resume), types Ann's ring id and the given
     * password, and clicks Next; callers wait on the server before asserting, because the request
     * does not arrive at once.
     */
    private SignInPasswordActivity signIn(String password) {
        SignInPasswordActivity activity = Robolectric.buildActivity(SignInPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_ringid)).setText(String.valueOf(ann.ringId));
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_phn_user_next).performClick();
        return activity;
    }

    @Test
    public void rightPasswordSignsInAndOpensTheWelcomePages() throws Exception {
        SignInPasswordActivity activity = signIn("pass1234");

        // lastReceived returns null until a request with action 20 has arrived, so this polls for
        // up to 10 s.
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(20) != null, 10000));
        JSONObject request = ts.server.lastReceived(20);
        assertEquals(String.valueOf(ann.ringId), request.getString("uId"));
        // The next screen starts only after the server's reply is handled, hence the longer 20 s
        // wait.
        assertTrue(ts.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000));

        // peekNextStartedActivity only looked at the intent; getNextStartedActivity takes it off
        // the shadow's queue.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The session id the server issued to Ann must be saved under the sessionid preference.
        assertEquals(ann.sessionId, PreferenceUtils.getString("sessionid", ""));
        assertTrue(UserSession.isLoogedIn(activity));
        assertEquals(ann.utId, UserSession.getInstance(activity).getUserTableId());
        assertEquals("Ann", UserSession.getInstance(activity).getUserFullName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysSignedOut() throws Exception {
        SignInPasswordActivity activity = signIn("wrong-one");

        assertTrue(ts.waitFor(() -> ts.server.lastReceived(20) != null, 10000));
        // the retry/recover dialog with the server's message replaces the progress dialog
        assertTrue(ts.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "The password is not right.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000));
        // A refused sign-in leaves the app signed out, no session on Ann's server record, and no
        // screen started.
        assertFalse(UserSession.isLoogedIn(activity));
        assertNull(ann.sessionId);
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetWithACodeSentToThePhone() throws Exception {
        // Only the ring id is filled in; the forgot-password link works from it without a
        // password.
        SignInPasswordActivity signIn = Robolectric.buildActivity(SignInPasswordActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.et_ringid)).setText(String.valueOf(ann.ringId));
        signIn.findViewById(R.id.tv_set_password).performClick();

        // the recovery options (222) open the recovery screen
        assertTrue(ts.waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null, 10000));
        // From here on, each hop reads the started intent and builds the next activity from it, so
        // the intent's extras reach the next screen.
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(RecoverPasswordActivity.class.getName(), next.getComponent().getClassName());
        RecoverPasswordActivity recover = Robolectric.buildActivity(RecoverPasswordActivity.class, next).setup().get();
        ((RadioButton) recover.findViewById(R.id.radio_phn)).setChecked(true);
        recover.findViewById(R.id.btn_continue).performClick();

        // the code screen: the code sent to the phone (1255) is typed and checked (1256)
        Intent otpIntent = shadowOf(recover).getNextStartedActivity();
        assertEquals(RingOTPActivity.class.getName(), otpIntent.getComponent().getClassName());
        RingOTPActivity otp = Robolectric.buildActivity(RingOTPActivity.class, otpIntent).setup().get();
        // The code is read from the server's record for Ann's dialing code and mobile, so the test
        // types exactly what the server will accept.
        assertTrue(ts.waitFor(() -> ts.server.lastCode(ann.dialingCode, ann.mobile) != null, 10000));
        ((EditText) otp.findViewById(R.id.otp_code)).setText(ts.server.lastCode(ann.dialingCode, ann.mobile));
        otp.findViewById(R.id.otp_verify).performClick();
        // A verified code finishes the code screen and leaves a result intent on its shadow.
        assertTrue(ts.waitFor(otp::isFinishing, 10000));
        // Separately built activities do not pass results to each other, so the code screen's
        // result is handed to the recovery screen by hand, with request code 2006.
        recover.onActivityResult(2006, Activity.RESULT_OK, shadowOf(otp).getResultIntent());

        // the new password (219)
        ((EditText) recover.findViewById(R.id.pwd_reset_ET)).setText("newpass99");
        ((EditText) recover.findViewById(R.id.pwd_retype_ET)).setText("newpass99");
        recover.findViewById(R.id.fpa_reset_BTN).performClick();
        assertTrue(ts.waitFor(recover::isFinishing, 10000));
        // The server keeps the hash that PasswordCrypto produces, so the check hashes the new
        // password the same way.
        assertEquals(PasswordCrypto.getEncryptedPassword("newpass99"), ann.passwordHash);
    }
}
