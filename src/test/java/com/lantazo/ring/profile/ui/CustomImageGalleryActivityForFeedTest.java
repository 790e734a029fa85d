/*
 * Robolectric tests of the feed's image picker, run without a server. Each test builds the picker
 * from an intent that carries maxImages, and the open helper also adds workId 1. The tests cover
 * the grid's camera tile, the album chooser across recreation, refused storage access, and a
 * thumbnail that fails to load. The grid fills asynchronously, so the tests idle the main looper
 * in bounded loops with short sleeps until the grid reaches the state they need.
 */
package com.lantazo.ring.profile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.lantazo.ring.camera.CameraActivity;
import com.lantazo.ring.profile.ui.gallery.Photo;
import com.lantazo.vendor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomImageGalleryActivityForFeedTest {

    /**
     * The picker is already through setup when this returns, so callers grant any permissions
     * before calling it.
     */
    private CustomImageGalleryActivityForFeed open(int maxImages) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomImageGalleryActivityForFeed.class)
                .putExtra("maxImages", maxImages).putExtra("workId", 1);
        return Robolectric.buildActivity(CustomImageGalleryActivityForFeed.class, intent).setup().get();
    }

    /** The camera tile of the picker opens the camera for a photo (request 1113). */
    @Test
    public void cameraTile_opensCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // A phone with its storage mounted (the camera needs it).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        CustomImageGalleryActivityForFeed activity = open(3);
        RecyclerView grid = activity.findViewById(R.id.gridview);
        // Position 0 holds the camera tile. The loop idles the main looper and sleeps 20 ms, up to
        // 100 times (about 2 seconds), until the tile's view holder exists.
        for (int i = 0; i < 100 && grid.findViewHolderForAdapterPosition(0) == null; i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The click goes to the tile's img child, not to itemView.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img).performClick();

        // The camera is started for a result, so it is read with getNextStartedActivityForResult,
        // which also carries the request code.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1113, started.requestCode);
    }

    /** The album chooser open when the picker is turned closes, so no empty chooser is left; the title opens it again. */
    @Test
    public void recreatedWhileChoosingAlbum_chooserCloses() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Unlike open(), this intent has no workId, and only the storage permissions are granted.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomImageGalleryActivityForFeed.class).putExtra("maxImages", 3);
        org.robolectric.android.controller.ActivityController<CustomImageGalleryActivityForFeed> controller =
                Robolectric.buildActivity(CustomImageGalleryActivityForFeed.class, intent).setup();
        // Tapping the title opens the album chooser, a fragment tagged "Choice"; idling lets its
        // transaction run.
        controller.get().findViewById(R.id.title_action_bar).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        // recreate returns the same controller, which now holds the new activity instance.
        CustomImageGalleryActivityForFeed activity = controller.recreate().get();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the rebuild no "Choice" fragment remains, so the chooser is not restored.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Choice"));
        // Tapping the title again must still add the chooser, so opening it keeps working after
        // recreation.
        activity.findViewById(R.id.title_action_bar).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Choice"));
    }

    /** Refusing storage access closes the picker with its message. */
    @Test
    public void storageRefused_closesWithMessage() {
        CustomImageGalleryActivityForFeed activity = open(3);

        // Calls the result callback directly with request code 5 and both storage permissions
        // denied, as the system would after a refusal.
        activity.onRequestPermissionsResult(5, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // isFinishing is true once finish() has been called on the activity.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.storage_permi_denied), ShadowToast.getTextOfLatestToast());
    }

    /** A thumbnail that fails to load leaves the grid, and the grid is told of a removal. */
    @Test
    public void failedThumbnail_isRemovedFromTheGrid() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView.Adapter<?> adapter = ((RecyclerView) open(3).findViewById(R.id.gridview)).getAdapter();
        // A one-element array lets the anonymous observer add to a count that the test reads
        // afterwards.
        final int[] removed = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // Adds itemCount, so one removal of a range of 2 would count as 2.
                removed[0] += itemCount;
            }
        });
        // The photo's path names no file, so its thumbnail cannot load.
        Photo photo = new Photo();
        photo.setPhotoUri("/nowhere/a.jpg");
        ((CustomImageGalleryActivityForFeed.PhotoGridAdapter) adapter).addItem(photo);
        // The grid starts with one item, so adding the photo makes 2. The loop idles and sleeps 20
        // ms, up to 500 times (about 10 seconds), until the count falls back to 1.
        for (int i = 0; i < 500 && adapter.getItemCount() > 1; i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, adapter.getItemCount());
        // Exactly one item must be reported as removed; a whole-dataset change would leave this
        // count at 0.
        assertEquals(1, removed[0]);
    }
}
