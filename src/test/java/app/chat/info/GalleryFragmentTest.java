/*
 * Robolectric test of sending a gallery photo in a one-to-one chat. setUp starts a stub server
 * with Ann and Bob, signs in Ann and makes the activity manager report the chat screen on top. It
 * also writes a real PNG into a temporary folder, registers the Photos provider under the media
 * store authority so the gallery finds the file, and grants storage permissions. The test opens
 * the chat and the gallery panel, selects the photo, sends it, and polls the local chat database
 * for the resulting message.
 */
package app.chat.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.ring.App;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import app.core.chat.db.ChatSmsDatabase;

/** The chat's gallery panel: a photo from the device's gallery is picked and sent to the friend. */
@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {

    /** The device's media store, holding one photo. */
    public static class Photos extends ContentProvider {
        /**
         * Static, so setUp can set the file path before Robolectric creates the provider instance;
         * query reads it on each call.
         */
        public static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns the same single image row, whatever its selection or sort order,
            // so the gallery sees exactly one photo.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Images.Media.DATE_ADDED});
            // The media type column is set to image, so the row counts as a photo; the date is a
            // fixed value.
            c.addRow(new Object[]{path, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 1700000000L});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The other provider operations are stubs that return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The rule creates a fresh folder before each test and deletes it afterwards, taking the PNG
     * with it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TestServer ts;
    private StubServer.User ann;
    private StubServer.User bob;
    private ActivityController<SingleFriendChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        ts.signIn(ann);
        // the chat screen asks the system which screen is on top when the upload's result comes
        android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
        top.topActivity = new android.content.ComponentName(App.getContext(), SingleFriendChatActivity.class);
        Shadows.shadowOf((android.app.ActivityManager) App.getContext().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(top));
        File photo = folder.newFile("beach.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 400x300 bitmap encoded as PNG at quality 100 leaves a real, decodable image file
            // at the provider's path.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Photos.path = photo.getAbsolutePath();
        // Registering under MediaStore.AUTHORITY routes media store queries for that authority to
        // Photos.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ts.stop();
    }

    /**
     * Measures exactly at 1080x1920 and lays out, so the RecyclerView creates its child views,
     * then returns how many exist; it is called repeatedly inside waitFor until the items appear.
     */
    private static int laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }

    /**
     * Depth-first search for the first SquareImageView, used to reach the clickable picture inside
     * a grid cell; returns null when there is none.
     */
    private static View thumbnail(View v) {
        if (v instanceof com.lantazo.messenger.customview.SquareImageView) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = thumbnail(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickedPhotoIsSentToTheFriend() {
        Intent intent = new Intent(App.getContext(), SingleFriendChatActivity.class);
        intent.putExtra("friendId", bob.utId);
        intent.putExtra("current_sender", ann.utId);
        intent.putExtra("contactName", "Bob");
        controller = Robolectric.buildActivity(SingleFriendChatActivity.class, intent).setup();
        SingleFriendChatActivity chat = controller.get();

        chat.findViewById(R.id.image_view_gallery).performClick();
        // The panel's grid is created after the click, so its presence is polled rather than read
        // at once.
        assertTrue(ts.waitFor(() -> chat.findViewById(R.id.photo_gallery_rec) != null, 20000));
        RecyclerView grid = chat.findViewById(R.id.photo_gallery_rec);
        assertTrue(ts.waitFor(() -> laidOut(grid) == 2, 20000));   // camera tile and the photo

        thumbnail(grid.findViewHolderForAdapterPosition(1).itemView).performClick();   // (its id is set to its position)
        TextView count = chat.findViewById(R.id.image_video_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());

        // After Send, success means a message of type 7 in Ann's history with Bob whose text
        // contains the file name; the first 10 history entries are read again on each poll.
        chat.findViewById(R.id.sendBtn).performClick();
        assertTrue(ts.waitFor(() -> {
            Vector<ChatItem> history = ChatSmsDatabase.getChatSmsDatabaseInstance().getFriendChatHistory(bob.utId, 0, 10, chat, ann.utId);
            for (ChatItem item : history) {
                if (item.getMessageDTO().getMessageType() == 7 && item.getMessageDTO().getMessage().contains("beach.png")) {
                    return true;
                }
            }
            return false;
        }, 8000));
    }
}
