/*
 * Tests the camera screen against Robolectric's camera shadow, with no server involved. Each test
 * registers one back-facing camera at index 0 before building the activity, so the screen has a
 * camera to open. Capturing should finish the screen with the path of a saved file. Recreating the
 * screen should leave a single camera fragment.
 */
package com.lantazo.ring.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;

import com.lantazo.vendor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /** The shutter takes a photo, saves it and hands its path back to the gallery (RESULT_OK "path"). */
    @Test
    public void capture_returnsThePhotosPath() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as back-facing, so the screen finds a back camera to use.
        ShadowCamera.addCameraInfo(0, back);

        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        activity.findViewById(R.id.capture_button).performClick();
        // Runs the work that the click posted to the main looper before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The returned path must name a file that exists on disk.
        assertTrue(new File(result.getStringExtra("path")).exists());
    }

    /** Turned (made again from its saved state), the screen keeps one camera view, not a second beside it. */
    @Test
    public void recreated_keepsOneCameraFragment() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        // recreate saves the instance state, destroys the activity and builds it again, as a
        // rotation does.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one fragment and one child view in content_frame, meaning the restored fragment
        // with nothing added beside it.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.content_frame)).getChildCount());
    }
}
