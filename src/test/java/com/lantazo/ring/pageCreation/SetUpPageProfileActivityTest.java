/*
 * A Robolectric test of creating a page from the hub. openFromHub goes from the my-page card,
 * through Start on the welcome screen, to the page set-up screen, and waits at each step for the
 * request the server should record. The test gives the signed-in owner a profile photo, grants the
 * camera, audio and storage permissions, and confirms the set-up. It then checks the page id and
 * image path of the picture request and that the live publisher starts. The user is kept in a
 * field so the test can change its data and derive the page id from its utId.
 */
package com.lantazo.ring.pageCreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.lantazo.live.ui.activity.LivePublisherActivity;
import com.lantazo.ringme.HomeActivity;

import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetUpPageProfileActivityTest {
    private TestServer ts;
    private StubServer.User ann;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        // Fetched in setUp so each test starts with the base URLs loaded; the assertion fails
        // setup if the fetch's result differs from the expected one.
        assertEquals("", ServerUrls.fetchServerUrlWorksSuccess("test"));   // the base URLs, as sign-in fetches them
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /**
     * The hub's my-page card, with no page yet, opens the page welcome; Start makes the page (311)
     * and opens its set-up, which asks for the owner's profile (21).
     */
    private SetUpPageProfileActivity openFromHub() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View myPage = home.findViewById(R.id.card_view_my_page);
        // The menu and the card are polled together, and the card is clicked only once both are
        // visible.
        assertTrue(ts.waitFor(() -> home.findViewById(R.id.linear_left_menu_new_style).getVisibility() == View.VISIBLE
                && myPage.getVisibility() == View.VISIBLE, 20000));
        myPage.performClick();
        Intent welcomeIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(WelcomeToPageCreateActivity.class.getName(), welcomeIntent.getComponent().getClassName());
        WelcomeToPageCreateActivity welcome = Robolectric.buildActivity(WelcomeToPageCreateActivity.class, welcomeIntent).setup().get();
        welcome.findViewById(R.id.page_create_start).performClick();
        assertNotNull(ts.server.awaitReceived(311, 20000));
        // The set-up screen starts only after the create reply, so peekNextStartedActivity polls
        // without taking the intent, and the next line takes it.
        assertTrue(ts.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null, 20000));
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SetUpPageProfileActivity.class.getName(), intent.getComponent().getClassName());
        SetUpPageProfileActivity activity = Robolectric.buildActivity(SetUpPageProfileActivity.class, intent).setup().get();
        // Returns only once the owner's profile request has been recorded.
        assertNotNull(ts.server.awaitReceived(21, 20000));
        return activity;
    }

    /**
     * With the owner's photo known (21), Confirm copies it to the new page (the image server's
     * clone), sets it as the page's picture (63, for the page) and opens the live publisher.
     */
    @Test
    public void ownerWithPhoto_confirmSetsThePagesPictureAndGoesLive() throws Exception {
        // Set on the server's record of the user before the screen opens, so the profile reply
        // carries a photo id and a photo path.
        ann.data.put("prImId", "img-1");
        ann.data.put("prIm", "ann/profile.jpg");
        // Granted before any screen opens, so the permission checks on the way to the live
        // publisher find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        SetUpPageProfileActivity activity = openFromHub();
        Button confirm = activity.findViewById(R.id.btn_yes);
        // Confirm is polled until it is enabled rather than clicked straight away.
        assertTrue(ts.waitFor(confirm::isEnabled, 10000));

        confirm.performClick();
        // The picture request follows the image copy, so it is polled; lastReceived gives the
        // newest request with action 63.
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(63) != null, 20000));
        JSONObject picture = ts.server.lastReceived(63);
        // The expected page id is the owner's utId plus 500000; with utId 100 that gives page
        // 500100 and the path pages/500100/2-profile.jpg.
        long pageId = ann.utId + 500000;
        assertEquals(pageId, picture.getLong("utId"));
        assertEquals("pages/" + pageId + "/2-profile.jpg", picture.getString("iurl"));
        assertTrue(ts.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000));
        assertEquals(LivePublisherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
