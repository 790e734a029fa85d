/*
 * Robolectric test against a stub server, which is started and signed in as Ann before each test
 * and stopped after it. The test launches a profile through ProfileLauncher, captures the intent
 * it starts and builds the profile activity from that intent. It then checks the shown name and
 * the requests the server received, before and after tapping Follow.
 */
package app.celebrity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lantazo.newsfeed.celebrity.RingCelebrityMainActivity;
import com.lantazo.ring.profile.ui.NewProfileRecycle;
import com.lantazo.ring.profile.ui.ProfileLauncher;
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
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CelebrityProfileFragmentTest {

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

    /** A celebrity picked in the lists opens its profile with the server's details; Follow follows it. */
    @Test
    public void celebrityProfileShowsDetails_followFollows() throws Exception {
        StubServer.User star = ts.server.addUser("Star Singer", "880", "1711000009", "pass1234");
        Activity list = Robolectric.setupActivity(Activity.class);
        ProfileLauncher.startMainProfile(list, star.utId, 10);
        Intent intent = Shadows.shadowOf(list).getNextStartedActivity();
        NewProfileRecycle profile = Robolectric.buildActivity(NewProfileRecycle.class, intent).setup().get();

        TextView name = profile.findViewById(R.id.lpfh_name);
        // The name arrives asynchronously, so it is polled for up to 10 seconds; the request the
        // server receives with code 204 must carry the star's id.
        assertTrue(ts.waitFor(() -> "Star Singer".contentEquals(name.getText()), 10000));
        assertEquals(star.utId, ts.server.awaitReceived(204, 20000).getLong("utId"));
        View follow = profile.findViewById(R.id.followUnfollowTV);
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();

        JSONObject sent = ts.server.awaitReceived(1063, 20000);
        assertEquals(star.utId, sent.getLong("utId"));
        // After the request with code 1063, the following row must appear and the Follow view must
        // hide, which shows the screen switched state; the static flag on
        // RingCelebrityMainActivity must also be set.
        assertTrue(ts.waitFor(() -> profile.findViewById(R.id.lpfh_following_LL).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, follow.getVisibility());
        assertTrue(RingCelebrityMainActivity.followStateChanged);
    }
}
