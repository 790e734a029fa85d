package com.lantazo.studio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.newsfeed.FeedParser;
import com.lantazo.newsfeed.ImageUploaderService;
import com.lantazo.ring.camera.CameraActivity;
import com.lantazo.ring.morefeature.MoreFeatureFragment;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.server.FeedActions;
import com.lantazo.studio.utilities.StudioFiles;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The studio from the home hub's "More" tab: a photo and a song, then the share screen posts the photo. */
@RunWith(RobolectricTestRunner.class)
public class CreateVideoActivityTest {

    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ts.signIn(ts.server.addUser("Ann", "880", "1711000002", "pass1234"));
        ServerUrls.fetchServerUrlWorksSuccess("test");
        // The application id is set before sdkInitialize, which reads it.
        com.facebook.FacebookSdk.setApplicationId("0");
        com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        SettingsConstants.newsfeedMap = null;  // the home feed's cache outlives the screen
        ts.stop();
    }

    /** The activity a screen started for a result. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Takes the latest intent the screen started for a result and fails at once if it names
        // another class, so a wrong screen is reported here rather than by a later cast or lookup.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    /** Hands a finished activity's result back to the screen that started it. */
    private static void handBack(Activity from, Activity done) {
        // receiveResult finds the request code by matching this intent against the intents the
        // screen started for a result, so naming the finished class reaches the right
        // onActivityResult; code and data are whatever the finished activity set.
        shadowOf(from).receiveResult(new Intent(from, done.getClass()), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void studioTile_photoAndSong_sharedPhotoIsPosted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the studio's camera and storage steps go on without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedActions.studioSongs.add("Morning tune");
        FeedActions.studioSongs.add("Evening tune");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        // The More tab's fragment view exists only after the looper runs, hence the wait that
        // follows.
        pager.setCurrentItem(4);
        assertTrue(ts.waitFor(() -> more(home) != null && more(home).getChildCount() > 0, 20000));
        RecyclerView featured = (RecyclerView) more(home).getChildAt(0);
        // findViewHolderForAdapterPosition returns null for items not laid out, so the row is
        // scrolled to the third tile and polled for.
        featured.scrollToPosition(2);
        assertTrue(ts.waitFor(() -> featured.findViewHolderForAdapterPosition(2) != null, 20000));
        featured.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.more_item_image).performClick();
        Intent studioIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateVideoActivity.class.getName(), studioIntent.getComponent().getClassName());
        CreateVideoActivity studio = Robolectric.buildActivity(CreateVideoActivity.class, studioIntent).setup().get();

        studio.findViewById(R.id.studio_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(studio).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        File photo = new File(app.getFilesDir(), "photo.png");  // the phone's camera takes the photo (no camera here)
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40×40 image, whose width is checked on the posted picture at the end.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera result carries the file's path in the path extra; once handled, the next
        // button must be enabled.
        shadowOf(studio).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("path", photo.getAbsolutePath()));
        assertTrue(studio.findViewById(R.id.studio_next).isEnabled());

        studio.findViewById(R.id.studio_choose_song).performClick();
        SongPlayListActivity picker = started(studio, SongPlayListActivity.class);
        RecyclerView songs = picker.findViewById(R.id.song_list_recycler_view);
        assertTrue(ts.waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == 2, 20000));
        // The picker's list is measured and laid out by hand, at 1000×1000, so position 1 has a
        // view holder to click.
        songs.measure(0, 0);
        songs.layout(0, 0, 1000, 1000);
        songs.findViewHolderForAdapterPosition(1).itemView.performClick();
        File song = new File(StudioFiles.getMP3DirPath(), "Evening tune.mp3");
        // Completion is judged by size: the test treats a 2048-byte file as the finished download.
        assertTrue(ts.waitFor(() -> song.length() == 2048, 20000));
        picker.findViewById(R.id.doneBtn).performClick();
        // The picker's result goes back only after Done, so the studio shows the chosen song's
        // name.
        handBack(studio, picker);
        assertEquals(studio.getString(R.string.studio_song, "Evening tune"), ((TextView) studio.findViewById(R.id.studio_song_name)).getText().toString());

        studio.findViewById(R.id.studio_next).performClick();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(studio).getNextStartedActivity()).setup().get();
        share.findViewById(R.id.all_share).performClick();
        // The share tap only records the service start; the test waits for that intent, then
        // creates the service and runs one command with it (start id 1).
        assertTrue(ts.waitFor(() -> uploadStarted(app) != null, 20000));
        Intent upload = uploadStarted(app);
        Robolectric.buildService(ImageUploaderService.class, upload).create().startCommand(0, 1);

        // The post request as received by the server; exactly one media id must be attached.
        JSONObject post = ts.server.awaitReceived(177, 20000);
        assertEquals(1, post.getJSONArray("mdaIds").length());
        // Polls up to 200 × 50 ms, about 10 s, for the server to store the post.
        for (int i = 0; i < 200 && FeedActions.posts.isEmpty(); i++) {
            Thread.sleep(50);  // the server keeps it (the feed's picture card is drawn by the card layouts)
        }
        // The stored post is parsed with the app's own feed parser and must come out with local
        // feed type 10.
        FeedItem2 card = FeedParser.getFeedFromJson("test", FeedActions.posts.get(0));
        assertEquals(10, card.getLocalFeedType());
        // The image URL is fetched and decoded; a width of 40 ties it to the photo written
        // earlier.
        try (java.io.InputStream picture = new java.net.URL(card.getAlbumDetail().getImageList().get(0).getImageUrl()).openStream()) {
            assertEquals(40, android.graphics.BitmapFactory.decodeStream(picture).getWidth());  // the card's picture is the photo
        }
    }

    /** Opened to download a song while no list is cached: the list loads, then that song downloads. */
    @Test
    public void songPickerToDownload_loadsListThenDownloadsSong() {
        // Two songs, so SONG_POSITION 1 points at the second, Night tune.
        FeedActions.studioSongs.add("Dawn tune");
        FeedActions.studioSongs.add("Night tune");
        // With SHOULD_DOWNLOAD the picker downloads the song at SONG_POSITION; since no list is
        // cached, it must load the list first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongPlayListActivity.class)
                .putExtra("SONG_POSITION", 1).putExtra("SHOULD_DOWNLOAD", true);
        SongPlayListActivity picker = Robolectric.buildActivity(SongPlayListActivity.class, intent).setup().get();
        File song = new File(StudioFiles.getMP3DirPath(), "Night tune.mp3");
        assertTrue(ts.waitFor(() -> song.length() == 2048, 20000));
        // The picker must still be open after the download.
        assertFalse(picker.isFinishing());
    }

    /**
     * Scans every service start the application recorded and returns the first for
     * ImageUploaderService, or null while there is none yet, which the caller's wait polls.
     */
    private static Intent uploadStarted(Application app) {
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent() != null && ImageUploaderService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /**
     * Returns the More fragment's list once that fragment has a view, null before, so callers poll
     * it; its first child is taken as the featured row.
     */
    private static RecyclerView more(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MoreFeatureFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recycler_more_list);
            }
        }
        return null;
    }
}
