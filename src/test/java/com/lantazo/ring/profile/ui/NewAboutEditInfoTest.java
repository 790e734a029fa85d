/*
 * Robolectric tests of the profile info edit screen, each against a fresh TestServer with one
 * signed-in user. open() builds the screen from the session's own profile, waits for its profile
 * request and for the name field to fill, and keeps the activity in shown. Each test edits one
 * field and taps Save. It then checks the flds and vals arrays of the update request, or checks
 * that no update is sent. tearDown removes the screen's listener for actions 21, 25 and 74 before
 * stopping the server.
 */
package com.lantazo.ring.profile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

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
import org.robolectric.android.controller.ActivityController;

import app.core.user.session.UserSession;

@RunWith(RobolectricTestRunner.class)
public class NewAboutEditInfoTest {
    private TestServer ts;
    private StubServer.User ann;
    /**
     * The last screen opened, kept so that tearDown can unregister it; it is null when a test
     * opened none.
     */
    private NewAboutEditInfo shown;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
    }

    @After
    public void tearDown() {
        // The screen stays registered for its actions until it is destroyed, which these tests
        // don't do; a later test's replies must not reach this one.
        if (shown != null) {
            // The action array and the listener instance passed here are the screen's actions and
            // the exact activity that open() returned.
            app.messaging.DataPacketQueueProcessor.getInstance().removeActionReceiveListener(new int[]{21, 25, 74}, shown);
        }
        ts.stop();
    }

    private NewAboutEditInfo open() throws Exception {
        // The profile extra comes from the current session, so it is the user that setUp signed
        // in.
        Profile me = UserSession.getInstance(RuntimeEnvironment.getApplication()).getUserProfile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewAboutEditInfo.class).putExtra("ext_profile", me);
        ActivityController<NewAboutEditInfo> controller = Robolectric.buildActivity(NewAboutEditInfo.class, intent).setup();
        // The screen asks for the profile as it is created, and open waits until that request is
        // recorded.
        assertNotNull(ts.server.awaitReceived(21, 20000));
        NewAboutEditInfo activity = controller.get();
        shown = activity;
        EditText name = activity.findViewById(R.id.edt_txt_name);
        // Edits are made only after the server's name has filled the field, so a late reply cannot
        // overwrite them.
        assertTrue(ts.waitFor(() -> "Ann".equals(name.getText().toString()), 20000));
        return activity;
    }

    /** A new name is saved with the profile update (25) and the screen closes on success. */
    @Test
    public void renameAndSave_sendsUpdateAndCloses() throws Exception {
        NewAboutEditInfo activity = open();
        ((EditText) activity.findViewById(R.id.edt_txt_name)).setText("Ann Lee");
        activity.findViewById(R.id.btn_save).performClick();

        JSONObject update = ts.server.awaitReceived(25, 20000);
        assertNotNull(update);
        // The update pairs flds and vals by index: here it is code 1 with the new name at index 0.
        assertEquals(1, update.getJSONArray("flds").getInt(0));
        assertEquals("Ann Lee", update.getJSONArray("vals").getString(0));
        // The screen finishes only after the update reply, so isFinishing is polled.
        assertTrue(ts.waitFor(activity::isFinishing, 20000));
        // The server's record of the user holds the new name too.
        assertEquals("Ann Lee", ann.name);
    }

    /** A name with digits is marked invalid and is not sent. */
    @Test
    public void invalidName_showsErrorAndIsNotSent() throws Exception {
        NewAboutEditInfo activity = open();
        EditText name = activity.findViewById(R.id.edt_txt_name);
        name.setText("4nn");
        // The error is set as the text changes, before Save is tapped; String.valueOf turns a
        // missing error into "null", so the comparison fails instead of throwing.
        assertEquals(activity.getString(R.string.signup_name_given_error), String.valueOf(name.getError()));

        activity.findViewById(R.id.btn_save).performClick();
        // A short limit of 1000: null means no update was recorded in that time.
        assertNull(ts.server.awaitReceived(25, 1000));
    }

    /** A cleared current city is saved: the update (25) carries the city (18) emptied. */
    @Test
    public void clearedCity_isSaved() throws Exception {
        NewAboutEditInfo activity = open();
        ((EditText) activity.findViewById(R.id.edt_txt_current_city)).setText("");
        activity.findViewById(R.id.btn_save).performClick();

        JSONObject update = ts.server.awaitReceived(25, 20000);
        assertNotNull(update);
        // Code 18 is first in flds, paired with the empty string at the same index of vals.
        assertEquals(18, update.getJSONArray("flds").getInt(0));
        assertEquals("", update.getJSONArray("vals").getString(0));
    }
}
