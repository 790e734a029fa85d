/*
 * Opens the full-screen viewer with a video path and action type 9, the way a chat video bubble
 * does. The test checks that the image_view fragment shows its VideoView set to that path, then
 * sends the fragment's finish broadcast and waits for the activity to finish. A stub server with
 * Ann signed in runs around the test.
 */
package com.lantazo.messenger.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.lantazo.ring.App;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The full-screen viewer as a chat video bubble opens it; a finish broadcast closes it. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {

    private TestServer ts;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        StubServer.User ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    @Test
    public void videoBubbleOpensThePlayerAndFinishBroadcastClosesIt() {
        // as VideoMessageItem starts it
        Intent intent = new Intent(App.getContext(), ImageViewActivity.class);
        intent.putExtra("imageUrl", "/sdcard/ringID_videos/clip.mp4");
        intent.putExtra("type_action", 9);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        // A waitFor whose condition never holds serves as a 300 ms pause before the fragment is
        // inspected.
        ts.waitFor(() -> false, 300);

        // The fragment is looked up by the tag image_view; with any other tag the lookup would
        // return null.
        ImageViewFragment viewer = (ImageViewFragment) activity.getSupportFragmentManager().findFragmentByTag("image_view");
        VideoView video = viewer.getView().findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The shadow records the path the VideoView was given.
        assertEquals("/sdcard/ringID_videos/clip.mp4", Shadows.shadowOf(video).getVideoPath());

        // The broadcast is sent through the activity. The poll below waits for the fragment's
        // FINISH_ACTION handling to finish the activity.
        activity.sendBroadcast(new Intent(ImageViewFragment.FINISH_ACTION));
        assertTrue(ts.waitFor(activity::isFinishing, 20000));
    }
}
