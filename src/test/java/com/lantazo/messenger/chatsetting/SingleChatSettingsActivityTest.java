/*
 * Tests the friend chat settings screen for friend 5005: the notification switch, the media
 * button, choosing a chat background through the gallery, its camera tile or the server's list,
 * and the add-participant check. setUp starts the server, signs in ann and opens the screen with
 * the extras the chat passes. Each test acts on views and checks the result in
 * ChatBackgroundStore, toasts, the activity result or started intents. laidOutChild and sheetRow
 * reach grid rows and sheet items that exist only after a layout pass or once a dialog is shown.
 */
package com.lantazo.messenger.chatsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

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
import org.robolectric.shadows.ShadowToast;

import app.core.chat.settings.ChatBackgroundStore;

/** Friend chat settings, opened with the extras the one-to-one chat's settings button gives. */
@RunWith(RobolectricTestRunner.class)
public class SingleChatSettingsActivityTest {

    private TestServer ts;
    private StubServer.User ann;
    /**
     * Built in setUp for friend 5005 with an empty friend image path.
     */
    private SingleChatSettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        Intent intent = new Intent(App.getContext(), SingleChatSettingsActivity.class);
        intent.putExtra("current_sender", ann.utId);
        intent.putExtra("friendId", 5005L);
        intent.putExtra("friend_name", "Bob");
        intent.putExtra("friend_imagepath", "");
        activity = Robolectric.buildActivity(SingleChatSettingsActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    @Test
    public void notificationSwitchIsKeptAndMediaOpensTheChatsHistory() {
        SwitchCompat notifications = activity.findViewById(R.id.switch_view_notification);
        // The stored state is read first, so the test holds whichever way the switch starts; one
        // click must flip it.
        boolean before = ChatBackgroundStore.isNotificationCheckedByUId(5005);
        // The click runs while the switch is marked pressed, as under a real tap, and the pressed
        // state is cleared afterwards.
        notifications.setPressed(true);
        notifications.performClick();
        notifications.setPressed(false);
        assertNotEquals(before, ChatBackgroundStore.isNotificationCheckedByUId(5005));

        activity.findViewById(R.id.tv_show_media).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaHistoryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(5005, started.getLongExtra("friendId", 0));
        assertEquals(ann.utId, started.getLongExtra("current_sender", 0));
    }

    /** Lays the list out and returns its child at position (null when there is none). */
    private static android.view.View laidOutChild(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Returns null when the list has fewer than position + 1 children after layout.
        return position < list.getChildCount() ? list.getChildAt(position) : null;
    }

    /** The row of the latest bottom sheet that shows this word (null when there is none). */
    private static android.view.View sheetRow(String word) {
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Expects the content view's first child to be a container whose direct children are all
        // TextViews, one per item; otherwise a cast throws ClassCastException.
        android.view.ViewGroup rows = (android.view.ViewGroup) ((android.view.ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (word.contentEquals(((android.widget.TextView) rows.getChildAt(i)).getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void chooseExistingOpensAGalleryWithItsTitleAndAWordOnTheCameraTile() {
        // Read permission is granted and external storage marked mounted before the gallery chain
        // starts.
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // With no background chosen yet, the first grid tile opens the sheet that has the Choose
        // existing item.
        laidOutChild(activity.findViewById(R.id.chatGridView), 0).performClick();
        sheetRow("Choose existing").performClick();
        // The picker intent is taken from the for-result start and used to build the gallery
        // activity directly.
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        com.lantazo.messenger.multimedia.CustomImageGalleryActivity gallery =
                Robolectric.buildActivity(com.lantazo.messenger.multimedia.CustomImageGalleryActivity.class, picker).setup().get();
        android.widget.TextView title = gallery.findViewById(R.id.tv_gallery_title);
        assertTrue(title.isShown());
        assertEquals("Choose a photo", title.getText().toString());
        // Position 0 of the gallery grid is the camera tile, which must show the word Camera.
        android.widget.TextView camera = laidOutChild(gallery.findViewById(R.id.photo_gallery_rec), 0).findViewById(R.id.tv_camera_tile);
        assertTrue(camera.isShown());
        assertEquals("Camera", camera.getText().toString());
    }

    @Test
    public void photoTakenFromTheGallerysCameraTileAfterTheGalleryWasRecreatedBecomesTheBackground() {
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // on a phone the app's own files lie in the external storage that the photo provider shares
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(App.getContext().getExternalFilesDir(null).toPath());
        laidOutChild(activity.findViewById(R.id.chatGridView), 0).performClick();
        sheetRow("Choose existing").performClick();
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        org.robolectric.android.controller.ActivityController<com.lantazo.messenger.multimedia.CustomImageGalleryActivity> gallery =
                Robolectric.buildActivity(com.lantazo.messenger.multimedia.CustomImageGalleryActivity.class, picker).setup();
        // Tapping the camera tile's image must start an image-capture intent for result.
        laidOutChild(gallery.get().findViewById(R.id.photo_gallery_rec), 0).findViewById(R.id.imageView1).performClick();
        Intent camera = Shadows.shadowOf(gallery.get()).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // the system ends the gallery while the camera app is open and makes it again for the photo
        gallery.recreate();
        // The result goes to the recreated instance with an empty data Intent, so the path checked
        // below does not come from that Intent.
        Shadows.shadowOf(gallery.get()).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent());

        String path = Shadows.shadowOf(gallery.get()).getResultIntent().getStringExtra("imgPaths");
        // The path is passed as the assertion message, so a failure shows it.
        assertTrue(path, path.endsWith(".jpg"));
        assertEquals("file://" + path, ChatBackgroundStore.getChatBg(5005));
    }

    @Test
    public void backgroundPickedFromTheServersListIsKeptForTheChat() throws Exception {
        // the base URLs the app fetches once signed in
        assertEquals("", com.lantazo.utils.ServerUrls.fetchServerUrlWorksSuccess("test"));
        androidx.recyclerview.widget.RecyclerView grid = activity.findViewById(R.id.chatGridView);
        // no background yet: only the "more" tile, whose sheet offers the server's backgrounds
        laidOutChild(grid, 0).performClick();
        sheetRow("More background").performClick();
        // After the sheet item is tapped the grid must reach three items; waitFor's result is
        // asserted, so a timeout fails the test.
        assertTrue(ts.waitFor(() -> grid.getAdapter().getItemCount() == 3, 30000));

        // tap the first one: it becomes the chat's background (the full picture, not the thumbnail)
        laidOutChild(grid, 0).performClick();
        String chosen = ChatBackgroundStore.getChatBg(5005);
        // The expected URL is built by ChatUrls from the folder d2/ plus the device resolution and
        // the file name sky.jpg.
        assertEquals(app.chat.info.ChatUrls.getChatBgFullUrl("d2/" + app.chat.info.ChatUtils.getDeviceResolution(), "sky.jpg"), chosen);
        // Picking a background finishes the screen with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());

        // opened again, the settings list it first, checked
        Intent again = new Intent(activity.getIntent());
        SingleChatSettingsActivity reopened = Robolectric.buildActivity(SingleChatSettingsActivity.class, again).setup().get();
        androidx.recyclerview.widget.RecyclerView grid2 = reopened.findViewById(R.id.chatGridView);
        ChatBackgroundAdapter adapter = (ChatBackgroundAdapter) grid2.getAdapter();
        // A display count of 2, a visible check on the first tile and none on the second show that
        // the stored background comes first and is marked.
        assertEquals(2, adapter.getDisplayCount());
        android.view.View first = laidOutChild(grid2, 0);
        assertEquals(android.view.View.VISIBLE, first.findViewById(R.id.checkView).getVisibility());
        assertEquals(android.view.View.GONE, laidOutChild(grid2, 1).findViewById(R.id.checkView).getVisibility());
    }

    @Test
    public void aNonFriendCannotBeAddedToANewGroup() {
        // No friend profile for 5005 is set up in this test, and tapping add participant must show
        // the group_creation toast.
        activity.findViewById(R.id.tv_add_participant).performClick();
        assertEquals(activity.getString(R.string.group_creation), ShadowToast.getTextOfLatestToast());
    }
}
