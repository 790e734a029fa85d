package com.lantazo.ring.pageCreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetUpPageProfileActivityTest {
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

    private SetUpPageProfileActivity openFromWelcome() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WelcomeToPageCreateActivity.startActivity(home, 15, false);
        WelcomeToPageCreateActivity welcome = Robolectric.buildActivity(WelcomeToPageCreateActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        welcome.findViewById(R.id.page_create_start).performClick();
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SetUpPageProfileActivity.class.getName(), intent.getComponent().getClassName());
        SetUpPageProfileActivity activity = Robolectric.buildActivity(SetUpPageProfileActivity.class, intent).setup().get();
        assertNotNull(ts.server.awaitReceived(21, 20000));
        return activity;
    }

    /** With the owner's photo known (21), Confirm becomes possible, as the copy needs it. */
    @Test
    public void ownerWithPhoto_enablesConfirm() throws Exception {
        ann.data.put("prImId", "img-1");
        ann.data.put("prIm", "ann/profile.jpg");
        SetUpPageProfileActivity activity = openFromWelcome();
        Button confirm = activity.findViewById(R.id.btn_yes);
        assertTrue(ts.waitFor(confirm::isEnabled, 10000));
    }
}
