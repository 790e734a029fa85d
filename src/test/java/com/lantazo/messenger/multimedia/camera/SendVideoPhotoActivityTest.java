/*
 * Runs the chat camera screen under Robolectric against a stub server. setUp starts the server,
 * signs Ann in, grants camera and audio permissions and registers one back-facing camera. Each
 * test then launches the screen with chat extras, makes it capture something and reads the result
 * intent the screen finishes with. The photo test feeds JPEG bytes straight into the fragment's
 * capture callback, while the video test goes through the mode buttons and the shutter. tearDown
 * stops the server, so each test gets a fresh one.
 */
package com.lantazo.messenger.multimedia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.lantazo.messenger.multimedia.MediaItem;
import com.lantazo.ring.App;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/** The chat camera, opened with the extras the chat's camera button gives: a photo goes back to the chat. */
@RunWith(RobolectricTestRunner.class)
public class SendVideoPhotoActivityTest {

    /**
     * Started anew for each test; its waitFor is used to wait, up to a given number of
     * milliseconds, for the screen's work to show.
     */
    private TestServer ts;
    private StubServer.User ann;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        // Both permissions are granted up front, so the screen opens as if the user had already
        // allowed them.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as back-facing in Robolectric's camera shadow, so the screen has a
        // camera to open.
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    @Test
    public void takenPhotoIsHandedBackWithTheChatsTimer() {
        Intent intent = new Intent(App.getContext(), SendVideoPhotoActivity.class);
        intent.putExtra("CallingFrom", 1);
        intent.putExtra("friendId", 5005L);
        intent.putExtra("friend_name", "Bob");
        // The chat's message timer; the test checks that this same value, 5, comes back as the
        // photo item's timeout.
        intent.putExtra("CHAT_TIMEOUT_VALUE", 5);
        intent.putExtra("is_secret_visible", true);
        // setup() runs the screen through create, start and resume, so the fragment tagged
        // "camera" is already attached when it is looked up next.
        SendVideoPhotoActivity camera = Robolectric.buildActivity(SendVideoPhotoActivity.class, intent).setup().get();
        CameraFragment fragment = (CameraFragment) camera.getSupportFragmentManager().findFragmentByTag("camera");

        // the shutter: the camera hands over the picture it took
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 64x48 bitmap compressed at quality 90 yields real JPEG bytes, like those a
        // camera would hand over.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        fragment.onCapturedChange(jpeg.toByteArray());

        // The screen saves the picture and then finishes with a result; the wait allows up to
        // 10000 ms for that.
        assertTrue(ts.waitFor(camera::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(camera).getResultCode());
        // The items come back as a serialized ArrayList under "imgPaths"; the cast cannot be
        // checked, hence the suppression.
        @SuppressWarnings("unchecked")
        ArrayList<MediaItem> items = (ArrayList<MediaItem>) Shadows.shadowOf(camera).getResultIntent().getSerializableExtra("imgPaths");
        assertEquals(1, items.size());
        assertFalse(items.get(0).ismIsVideoFile());
        assertEquals(5, items.get(0).getTimeout());
        // A nonzero length shows the JPEG was written to disk at the returned path, not just
        // named.
        assertTrue(new File(items.get(0).getImagePath()).length() > 0);
    }

    @Test
    public void theVideoSwitchRecordsAVideoForTheChat() {
        Intent intent = new Intent(App.getContext(), SendVideoPhotoActivity.class);
        intent.putExtra("CallingFrom", 1);
        intent.putExtra("friendId", 5005L);
        intent.putExtra("friend_name", "Bob");
        // No timer or secret extras here, unlike the photo test.
        SendVideoPhotoActivity camera = Robolectric.buildActivity(SendVideoPhotoActivity.class, intent).setup().get();

        // Switches to video mode; the two asserts after it check that only the video button is
        // selected.
        camera.findViewById(com.lantazo.vendor.R.id.video_select_btn).performClick();
        assertTrue(camera.findViewById(com.lantazo.vendor.R.id.video_select_btn).isSelected());
        assertFalse(camera.findViewById(com.lantazo.vendor.R.id.photo_select_btn).isSelected());
        // the shutter starts the recording, the next tap stops it
        camera.findViewById(com.lantazo.vendor.R.id.captured_btn).performClick();
        // Right after the first tap the timer reads 00:00, which shows the recording has started.
        assertEquals("00:00", ((android.widget.TextView) camera.findViewById(com.lantazo.vendor.R.id.video_recording_time)).getText().toString());
        camera.findViewById(com.lantazo.vendor.R.id.captured_btn).performClick();

        assertTrue(ts.waitFor(camera::isFinishing, 10000));
        @SuppressWarnings("unchecked")
        ArrayList<MediaItem> items = (ArrayList<MediaItem>) Shadows.shadowOf(camera).getResultIntent().getSerializableExtra("imgPaths");
        assertTrue(items.get(0).ismIsVideoFile());
        // The .mp4 suffix shows that the returned path is the recorded video file rather than a
        // photo.
        assertTrue(items.get(0).getImagePath().endsWith(".mp4"));
    }
}
