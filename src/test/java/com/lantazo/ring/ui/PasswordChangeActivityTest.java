/*
 * Checks the password change screen with Ann signed in. The screen is started with her current
 * hash as extra_pass, the new password is typed twice and submitted. Once the activity is
 * finishing, both the stub server's record of Ann and the app's stored password must equal the
 * hash of the new password.
 */
package com.lantazo.ring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.utils.PasswordCrypto;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Password change: the new password is sent with the current one (130) and stored once the server takes it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeActivityTest {

    private TestServer ts;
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
    public void newPasswordIsSentAndStored() throws Exception {
        // extra_pass carries the hash the server holds for Ann, not her plain password.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordChangeActivity.class)
                .putExtra("extra_pass", ann.passwordHash).putExtra("extra_send_by", "2").putExtra("extra_vf_code", "");
        PasswordChangeActivity activity = Robolectric.buildActivity(PasswordChangeActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.pwd_reset_ET)).setText("changed77");
        ((EditText) activity.findViewById(R.id.pwd_retype_ET)).setText("changed77");
        activity.findViewById(R.id.btn_change_pass).performClick();

        // The hash checks wait for the screen to finish, because the server record and the stored
        // preference change asynchronously after the click.
        assertTrue(ts.waitFor(activity::isFinishing, 10000));
        // The expected hash comes from the app's own PasswordCrypto, so the test does not depend
        // on the hash format. Comparing it with ann.passwordHash shows the server record changed.
        String hash = PasswordCrypto.getEncryptedPassword("changed77");
        assertEquals(hash, ann.passwordHash);
        assertEquals(hash, PreferenceUtils.getString("encrpt_password", ""));
    }
}
