/*
 * Drives PasswordLessSignInActivity against the stub. A blank number is refused with an alert, a
 * known number gets a code and signs Ann in, and an unknown number goes through
 * PasswordlessSignUpConfirmationActivity and is then signed in. open() builds the screen and fakes
 * the device's task list. The code the stub sent is read back with lastCode and typed in, and
 * waitForSignIn() returns the sign-in request logged under 20 so its fields can be checked.
 */
package com.lantazo.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import app.core.user.session.UserSession;

import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.vendor.R;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Phone sign-in: a code to the number, the code back, then the sign-in (action 20). */
@RunWith(RobolectricTestRunner.class)
public class PasswordLessSignInActivityTest {

    private TestServer ts;
    private StubServer.User ann;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        // Ann exists but is not signed in; the tests sign her in through the phone flow.
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    private PasswordLessSignInActivity open() {
        // extAlrdyHv is set true for every test here.
        Intent intent = new Intent().putExtra("extAlrdyHv", true);
        PasswordLessSignInActivity activity = Robolectric.buildActivity(PasswordLessSignInActivity.class, intent).setup().get();
        // the task list a device reports, with this screen on top (the reply handler asks for it)
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, PasswordLessSignInActivity.class);
        // From here on, the shadowed ActivityManager reports this single task.
        shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        return activity;
    }

    @Test
    public void emptyNumberShowsTheMobileNotGivenMessageAndSendsNothing() throws Exception {
        PasswordLessSignInActivity activity = open();
        ((EditText) activity.findViewById(R.id.rng_new_signin_LoginPhoneEditText)).setText("");
        activity.findViewById(R.id.btn_phn_user_next).performClick();
        // The result is not asserted here; the null check below reports a missing alert.
        ts.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.signin_mobile_not_given_alert), shadowOf(dialog).getMessage().toString());
        // Nothing may reach the stub under 1251; half a second is enough once the alert is up.
        assertNull(ts.server.awaitReceived(1251, 500));
    }

    @Test
    public void codeSentToTheNumberSignsTheExistingUserIn() throws Exception {
        PasswordLessSignInActivity activity = open();
        ((EditText) activity.findViewById(R.id.rng_new_signin_LoginCountryDialCode)).setText("880");
        ((EditText) activity.findViewById(R.id.rng_new_signin_LoginPhoneEditText)).setText("1711000002");
        activity.findViewById(R.id.btn_phn_user_next).performClick();

        // comports by phone, then 1251 (which method) and 1253 (send the code)
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(1253) != null, 20000));
        // lastCode gives the code the stub made for this dial code and number, and null until one
        // exists.
        assertTrue(ts.waitFor(() -> ts.server.lastCode("880", "1711000002") != null, 20000));
        String code = ts.server.lastCode("880", "1711000002");

        ((EditText) activity.findViewById(R.id.edt_txt_password_phn_no)).setText(code);
        activity.findViewById(R.id.btn_phn_user_done).performClick();

        JSONObject signIn = waitForSignIn();
        // The sign-in request carries the dial code and Ann's password hash as the stub holds it.
        assertEquals("880", signIn.getString("mblDc"));
        assertEquals(ann.passwordHash, signIn.getString("usrPw"));
        assertTrue(ts.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After success the session id and password hash are saved under the sessionid and
        // encrpt_password keys, and the session holds Ann's utId.
        assertEquals(ann.sessionId, PreferenceUtils.getString("sessionid", ""));
        assertEquals(ann.passwordHash, PreferenceUtils.getString("encrpt_password", ""));
        assertEquals(ann.utId, UserSession.getInstance(activity).getUserTableId());
    }

    @Test
    public void newNumberSignsUpWithANameAndIsSignedIn() throws Exception {
        PasswordLessSignInActivity activity = open();
        ((EditText) activity.findViewById(R.id.rng_new_signin_LoginCountryDialCode)).setText("880");
        ((EditText) activity.findViewById(R.id.rng_new_signin_LoginPhoneEditText)).setText("1711000009");
        activity.findViewById(R.id.btn_phn_user_next).performClick();
        // 1711000009 belongs to no user, yet a code is still sent to it.
        assertTrue(ts.waitFor(() -> ts.server.lastCode("880", "1711000009") != null, 30000));
        ((EditText) activity.findViewById(R.id.edt_txt_password_phn_no)).setText(ts.server.lastCode("880", "1711000009"));
        activity.findViewById(R.id.btn_phn_user_done).performClick();

        // a number without an account goes to the sign-up screen, which makes the account (1257)
        assertTrue(ts.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordlessSignUpConfirmationActivity.class.getName(), next.getComponent().getClassName());
        // Built from the recorded intent, the way a user would reach the screen.
        PasswordlessSignUpConfirmationActivity signUp = Robolectric.buildActivity(PasswordlessSignUpConfirmationActivity.class, next).setup().get();
        ((EditText) signUp.findViewById(R.id.signup_name)).setText("Dan");
        signUp.findViewById(R.id.signup_done).performClick();
        // The sign-up screen finishes once the account is made, and its result intent is then
        // ready.
        assertTrue(ts.waitFor(signUp::isFinishing, 30000));
        // The two screens were built separately, so Robolectric does not pass the sign-up result
        // back; the test calls onActivityResult itself with that result.
        activity.onActivityResult(1002, Activity.RESULT_OK, shadowOf(signUp).getResultIntent());

        JSONObject signIn = waitForSignIn();
        // The sign-in after sign-up uses the new number.
        assertEquals("1711000009", signIn.getString("mbl"));
        assertTrue(ts.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The name typed on sign-up becomes the session's full name.
        assertEquals("Dan", UserSession.getInstance(activity).getUserFullName());
    }

    private JSONObject waitForSignIn() throws Exception {
        // Waits up to 30 seconds for a request under 20 and returns the latest one.
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(20) != null, 30000));
        return ts.server.lastReceived(20);
    }
}
