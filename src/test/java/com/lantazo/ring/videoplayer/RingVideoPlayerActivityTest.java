/*
 * Tests the video player with Ann signed in. Each test builds a one-item MediaDTO list, passes it
 * as media_list at position 0, and reads back, through the Robolectric shadow, the path given to
 * the RingVideoView. The first test checks that a streamed video uses its URL and that a details
 * request names its id. The second checks that a video saved in the offline store plays its local
 * file. The third checks that adding another user's video shows Ann's albums, takes the picked
 * album back as an activity result, and sends it to the server.
 */
package com.lantazo.ring.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lantazo.newsfeed.MediaAlbumListActivity;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.ringme.OfflineMediaStore;
import com.lantazo.server.FeedActions;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import app.core.user.session.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class RingVideoPlayerActivityTest {
    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        // Ann is kept only as a local here, so the third test looks her up again by phone.
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /** The video player plays the chosen video of its list and asks for its details (262). */
    @Test
    public void playsChosenVideoAndLoadsItsDetails() throws Exception {
        // A random id ties the details request to this video.
        String id = UUID.randomUUID().toString();
        MediaDTO video = new MediaDTO();
        video.setMediaId(id);
        video.setTitle("Match highlights");
        // Only the path handed to the view is compared, so nothing has to answer at this address.
        video.setStreamUrl("http://127.0.0.1:9/highlights.mp4");
        ArrayList<MediaDTO> list = new ArrayList<>();
        list.add(video);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingVideoPlayerActivity.class)
                .putExtra("media_list", list).putExtra("media_list_position", 0);
        RingVideoPlayerActivity activity = Robolectric.buildActivity(RingVideoPlayerActivity.class, intent).setup().get();

        RingVideoView view = activity.findViewById(R.id.play_video_texture);
        // The shadow records the path set on the view, showing which source was chosen without
        // real playback.
        assertEquals("http://127.0.0.1:9/highlights.mp4", shadowOf(view).getVideoPath());
        JSONObject details = ts.server.awaitReceived(262, 20000);
        assertNotNull(details);
        assertEquals(id, details.getString("cntntId"));
    }

    /** A video already downloaded plays from its local file. */
    @Test
    public void downloadedVideoPlaysItsLocalFile() throws Exception {
        MediaDTO video = new MediaDTO();
        video.setMediaId(UUID.randomUUID().toString());
        video.setStreamUrl("http://127.0.0.1:9/saved.mp4");
        // createTempFile makes a real file, so the saved path names an existing file.
        File local = File.createTempFile("highlights", ".mp4");
        video.setDowloadedLocalFilePath(local.getPath());
        // The state value 2 and the offline store entry together are what the test expects to make
        // the player prefer the local file.
        video.setDownloadState(2);
        // The entry is stored under the signed-in user's table id, read from the session.
        new OfflineMediaStore(RuntimeEnvironment.getApplication()).addOfflineMedia(video, UserSession.getInstance(RuntimeEnvironment.getApplication()).getUserTableId());
        ArrayList<MediaDTO> list = new ArrayList<>();
        list.add(video);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingVideoPlayerActivity.class)
                .putExtra("media_list", list).putExtra("media_list_position", 0);
        RingVideoPlayerActivity activity = Robolectric.buildActivity(RingVideoPlayerActivity.class, intent).setup().get();

        // The stream URL is still set on the video, so this shows the local file was chosen over
        // it.
        assertEquals(local.getPath(), shadowOf((RingVideoView) activity.findViewById(R.id.play_video_texture)).getVideoPath());
    }

    /** Another user's video goes into the album the user picks from their own albums (258). */
    @Test
    public void addsAnotherUsersVideoToAPickedAlbum() throws Exception {
        // Bob's utId is passed as utid, which makes the video another user's.
        StubServer.User bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        StubServer.User ann = ts.server.userByPhone("880", "1711000002");
        // Ann's post in album alb-1 gives her an album to pick. Without it the albums extra would
        // stay empty and the wait below would time out.
        FeedActions.addPost(ann.utId, ann.name, "my goals").put("albId", "alb-1").put("albn", "Goals").put("mdaTp", 2)
                .put("mdaLst", new JSONArray().put(new JSONObject().put("cntntId", UUID.randomUUID().toString()).put("mdaT", 2)));
        // The argument 2 matches the mdaT and mdaTp values on Ann's post.
        MediaDTO video = new MediaDTO(2);
        video.setMediaId(UUID.randomUUID().toString());
        video.setStreamUrl("http://127.0.0.1:9/goal.mp4");
        ArrayList<MediaDTO> list = new ArrayList<>();
        list.add(video);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingVideoPlayerActivity.class)
                .putExtra("media_list", list).putExtra("media_list_position", 0).putExtra("utid", bob.utId);
        RingVideoPlayerActivity activity = Robolectric.buildActivity(RingVideoPlayerActivity.class, intent).setup().get();

        // A one-slot array lets the lambda pass out the started intent, since captured locals must
        // be effectively final.
        Intent[] pick = new Intent[1];
        // The button is pressed on every poll until a started intent carries a non-empty albums
        // list.
        assertTrue(ts.waitFor(() -> {
            activity.findViewById(R.id.addToAlbumIV).performClick();
            pick[0] = shadowOf(activity).getNextStartedActivity();
            return pick[0] != null && !((ArrayList<?>) pick[0].getSerializableExtra("albums")).isEmpty();
        }, 20000));
        MediaAlbumListActivity picker = Robolectric.buildActivity(MediaAlbumListActivity.class, pick[0]).setup().get();
        // The picker's content is a single ListView; clicking row 0 sets its result intent.
        shadowOf((ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(0);
        // Robolectric does not pass results between separately built activities, so the picker's
        // result is handed to the player by hand.
        shadowOf(activity).receiveResult(pick[0], Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The add request must name the picked album, alb-1.
        assertEquals("alb-1", ts.server.awaitReceived(258, 20000).getString("albId"));
        // Success is judged by the latest toast matching the app's success string.
        assertTrue(ts.waitFor(() -> activity.getString(R.string.media_add_to_album_success).equals(ShadowToast.getTextOfLatestToast()), 20000));
    }
}
