package com.lantazo.ring.profile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.model.UserRoleDto;
import com.lantazo.ringme.HomeActivity;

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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileWallTest {
    private TestServer ts;
    private StubServer.User ann;
    private StubServer.User bob;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob Stone", "880", "1711000003", "pass1234");
        ts.signIn(ann);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /**
     * Another user's wall, opened the way a name tap opens it (with the name the tap knew): his
     * details are asked for (204), his full name from the server heads the wall, and Add friend,
     * shown once his friendship status is known, sends the request (127).
     */
    @Test
    public void friendsWall_showsNameAndSendsFriendRequest() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = ProfileLauncher.getIntentForStartMainProfile(home, bob.utId, String.valueOf(bob.ringId), "Bob", 0);
        NewProfileRecycle activity = Robolectric.buildActivity(NewProfileRecycle.class, intent).setup().get();

        JSONObject detailsRequest = ts.server.awaitReceived(204, 20000);
        assertNotNull(detailsRequest);
        assertEquals(bob.utId, detailsRequest.getLong("utId"));
        TextView fullName = activity.findViewById(R.id.p_txt_profile_full_big_name);
        assertTrue(ts.waitFor(() -> "Bob Stone".equals(fullName.getText().toString()), 10000));

        View addFriend = activity.findViewById(R.id.add_friend_btn);
        assertTrue(ts.waitFor(() -> addFriend.getVisibility() == View.VISIBLE, 20000));
        addFriend.performClick();
        JSONObject request = ts.server.awaitReceived(127, 20000);
        assertNotNull(request);
        assertEquals(bob.utId, request.getLong("utId"));
    }

    /** The hub's profile button opens the user's own wall. */
    private NewProfileRecycle openOwnWall() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.top_profile_btn).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NewProfileRecycle.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewProfileRecycle.class, intent).setup().get();
    }

    /** Scrolls the wall until the header tile shows, as the user would, and taps it. */
    private Intent tapTile(NewProfileRecycle wall, int id) {
        RecyclerView list = wall.findViewById(R.id.rvfeedList);
        assertTrue(ts.waitFor(() -> {
            if (wall.findViewById(id) != null) {
                return true;
            }
            list.scrollBy(0, 300);
            return false;
        }, 10000));
        wall.findViewById(id).performClick();
        return shadowOf(wall).getNextStartedActivity();
    }

    /** The own wall's About tile opens About, which shows the user's name. */
    @Test
    public void ownWall_aboutTileShowsAbout() throws Exception {
        Intent intent = tapTile(openOwnWall(), R.id.aboutRectangle);
        assertEquals(NewProfileAboutActivity.class.getName(), intent.getComponent().getClassName());
        NewProfileAboutActivity about = Robolectric.buildActivity(NewProfileAboutActivity.class, intent).setup().get();
        assertEquals("Ann", ((TextView) about.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.btn_edit_other_info).getVisibility());
    }

    /** The own wall's Photos tile opens the user's photo albums, listed from the server (96). */
    @Test
    public void ownWall_photosTileListsOwnAlbums() throws Exception {
        ownAlbums();
    }

    private ProfileMediaActivity ownAlbums() throws Exception {
        Intent intent = tapTile(openOwnWall(), R.id.photosRectangle);
        assertEquals(ProfileMediaActivity.class.getName(), intent.getComponent().getClassName());
        ProfileMediaActivity media = Robolectric.buildActivity(ProfileMediaActivity.class, intent).setup().get();
        JSONObject request = ts.server.awaitReceived(96, 20000);
        assertNotNull(request);
        assertEquals(ann.utId, request.getLong("pgId"));
        RecyclerView albums = media.findViewById(R.id.recycler_view);
        assertTrue(ts.waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getItemCount() == 2, 10000));
        return media;
    }

    /** The albums' view rebuilt (as on coming back to it) asks for them again from the first page. */
    @Test
    public void ownAlbums_rebuiltViewAsksFromTheFirstPage() throws Exception {
        ProfileMediaActivity media = ownAlbums();
        long firstPages = firstPageRequests();
        androidx.fragment.app.Fragment fragment = media.getSupportFragmentManager().findFragmentById(R.id.profile_media_container);
        media.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        media.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertTrue(ts.waitFor(() -> firstPageRequests() > firstPages, 10000));
    }

    private long firstPageRequests() {
        return ts.server.received().stream().filter(r -> r.optInt("actn") == 96 && r.optString("npuuid").isEmpty()).count();
    }

    /** A long press on the own profile-photos album (type 2), in the user's own role, offers its options and is not also a tap. */
    @Test
    public void ownAlbums_longPressIsConsumed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileMediaActivity.class).putExtra(ProfileLauncher.EXTRA_UT_ID, ann.utId)
                .putExtra(ProfileMediaActivity.EXTRA_ROLE, new UserRoleDto(0, ann.utId));
        RecyclerView albums = Robolectric.buildActivity(ProfileMediaActivity.class, intent).setup().get().findViewById(R.id.recycler_view);
        assertTrue(ts.waitFor(() -> albums.getAdapter().getItemCount() == 2, 10000));
        albums.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        albums.layout(0, 0, 1080, albums.getMeasuredHeight());
        View row = albums.getChildAt(0);
        assertEquals("Profile photos", ((TextView) row.findViewById(R.id.album_name_txt)).getText().toString());
        assertTrue(row.performLongClick());
    }
}
