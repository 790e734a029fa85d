/*
 * Robolectric tests of the one-to-one chat screen's media messages between two users on a local
 * test server. setUp starts the server, adds both users, signs the first one in and fills the
 * activity manager's task list so the chat screen is the top activity. Each test opens the chat
 * with the friend's id and the current sender, then waits until the signed-in app has an address
 * on the server. It then either pushes messages to the app as the friend, or drives the screen's
 * buttons and checks what the server and the chat database received. Rows are found by laying out
 * the list and searching each row for a visible view with a given id. tearDown destroys the opened
 * activity, deletes the pair's chat history and stops the server.
 */
package com.lantazo.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.messenger.gps.ChatMapActivity;
import com.lantazo.ring.App;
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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.chat.info.LocationUtils;

/** Media messages from Bob (photo, sticker, place) each get their own bubble in Ann's chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageCellsTest {

    private TestServer ts;
    private StubServer.User ann;
    private StubServer.User bob;
    /**
     * Set by each test that opens the chat, so tearDown can take that activity through its
     * lifecycle; it stays null if no chat was opened.
     */
    private ActivityController<SingleFriendChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        ts.signIn(ann);
        // a signed-in app knows the server's addresses (image server for chat files)
        assertEquals("", com.lantazo.utils.ServerUrls.fetchServerUrlWorksSuccess("test"));
        // the chat screen asks the system which screen is on top before it takes a message
        android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
        // The task list holds a single task whose top activity is the chat screen.
        top.topActivity = new android.content.ComponentName(App.getContext(), SingleFriendChatActivity.class);
        Shadows.shadowOf((android.app.ActivityManager) App.getContext().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(top));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The lifecycle steps run in order: pause, stop, then destroy.
            controller.pause().stop().destroy();
        }
        // the chat store outlives the test: the next test's chat starts empty
        app.core.chat.db.ChatSmsDatabase.getChatSmsDatabaseInstance().deleteFriendChatHistory(bob.utId, ann.utId);
        ts.stop();
    }

    /**
     * Depth-first search. A view that is not VISIBLE is skipped with its whole subtree, so a match
     * inside a GONE or INVISIBLE parent is never returned.
     */
    private static View visibleWithId(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = visibleWithId(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The laid-out row that shows a visible view with this id, or null. */
    private static View row(RecyclerView list, int id) {
        // Called for its effect on the list before the rows are read; its result is dropped.
        SingleFriendChatActivityTest.shownText(list);
        // Only the list's attached children, the rows now laid out, are searched, and the first
        // row holding a match is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleWithId(list.getChildAt(i), id) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Pushes action 8802 to the signed-in user as if sent by the friend. The packet id given here
     * is the key the tests later use to look the message up in the chat database.
     */
    private void fromBob(String packetId, int messageType, String message) throws Exception {
        ts.server.send(ann, 8802, new JSONObject().put("utId", bob.utId).put("pckIdMsg", packetId)
                .put("msg", message).put("mt", messageType).put("pt", 6).put("tm", System.currentTimeMillis()));
    }

    @Test
    public void photoStickerAndPlaceFromBobShowInTheirBubbles() throws Exception {
        Intent intent = new Intent(App.getContext(), SingleFriendChatActivity.class);
        intent.putExtra("friendId", bob.utId);
        intent.putExtra("current_sender", ann.utId);
        intent.putExtra("contactName", "Bob");
        controller = Robolectric.buildActivity(SingleFriendChatActivity.class, intent).setup();
        SingleFriendChatActivity activity = controller.get();
        // Ann's app has talked to the server (history request), so the server can reach it
        assertTrue(ts.waitFor(() -> ann.address != null, 15000));
        RecyclerView list = activity.findViewById(R.id.recycle_main);

        // The message text is itself a JSON string with keys u and c; c is the caption the bubble
        // must show.
        fromBob("bob-img", 7, new JSONObject().put("u", "chat/bob/sunset.jpg").put("c", "at the beach").toString());
        // Polled because the message reaches the app through the server asynchronously; row
        // returns null until the bubble is laid out.
        assertTrue(ts.waitFor(() -> row(list, R.id.im_chat_image) != null, 20000));
        View photo = row(list, R.id.im_chat_image);
        assertEquals("at the beach", ((TextView) photo.findViewById(R.id.tv_caption)).getText().toString());

        // Unlike the photo, this message text is a plain string, not JSON.
        fromBob("bob-stk", 6, "3/12/cat1.png");
        assertTrue(ts.waitFor(() -> row(list, R.id.remoteStickerRight) != null, 20000));
        // not on the phone yet: offered for download from the sticker market
        assertEquals(View.VISIBLE, row(list, R.id.remoteStickerRight).findViewById(R.id.stickerdownload).getVisibility());

        // The text built here from latitude, longitude and name feeds both checks below: the shown
        // name, and the coordinates on the started activity, compared within 1e-6.
        fromBob("bob-loc", 4, LocationUtils.getLocationJsonString(23.78, 90.41, "Dhaka office"));
        assertTrue(ts.waitFor(() -> row(list, R.id.im_map_view) != null, 20000));
        View place = row(list, R.id.im_map_view);
        assertEquals("Dhaka office", ((TextView) place.findViewById(R.id.tv_location_text)).getText().toString());

        // a tap on the map opens the location viewer at the shared place
        place.findViewById(R.id.im_map_view).performClick();
        // Read from the application's shadow rather than the activity's.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ChatMapActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(23.78, started.getDoubleExtra("lat", 0), 1e-6);
        assertEquals(90.41, started.getDoubleExtra("lng", 0), 1e-6);
    }

    private SingleFriendChatActivity openChatWithBob() {
        Intent intent = new Intent(App.getContext(), SingleFriendChatActivity.class);
        intent.putExtra("friendId", bob.utId);
        intent.putExtra("current_sender", ann.utId);
        intent.putExtra("contactName", "Bob");
        controller = Robolectric.buildActivity(SingleFriendChatActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Encodes a blank 40 x 30 ARGB_8888 bitmap as PNG; the download test later checks these exact
     * dimensions in the viewer.
     */
    private static byte[] png() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Returns the first SquareImageView found depth-first, whatever its visibility, unlike
     * visibleWithId.
     */
    private static View galleryThumbnail(View v) {
        if (v instanceof com.lantazo.messenger.customview.SquareImageView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = galleryThumbnail(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void photoFromTheGalleryGoesToTheServerAndThenToBob() throws Exception {
        java.io.File photo = java.io.File.createTempFile("beach", ".png");
        photo.deleteOnExit();
        byte[] content = png();
        java.nio.file.Files.write(photo.toPath(), content);
        app.chat.info.GalleryFragmentTest.Photos.path = photo.getAbsolutePath();
        // The gallery reads through a content provider registered under MediaStore's authority,
        // which the Photos helper points at the temp file's path.
        Robolectric.setupContentProvider(app.chat.info.GalleryFragmentTest.Photos.class, android.provider.MediaStore.AUTHORITY);
        // Both storage permissions are granted before the chat opens.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SingleFriendChatActivity chat = openChatWithBob();
        assertTrue(ts.waitFor(() -> ann.address != null, 15000));

        chat.findViewById(R.id.image_view_gallery).performClick();
        assertTrue(ts.waitFor(() -> chat.findViewById(R.id.photo_gallery_rec) != null, 15000));
        RecyclerView grid = chat.findViewById(R.id.photo_gallery_rec);
        // Each poll measures with exact 1080 x 1920 specs and lays the grid out, until it shows 2
        // children; the thumbnail at adapter position 1 is then tapped.
        assertTrue(ts.waitFor(() -> {
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            return grid.getChildCount() == 2;
        }, 15000));
        galleryThumbnail(grid.findViewHolderForAdapterPosition(1).itemView).performClick();
        chat.findViewById(R.id.sendBtn).performClick();

        // the file is on the server first, then Bob is sent the message that names it there
        java.util.Map<String, byte[]> files = com.lantazo.server.MessengerActions.chatFiles(ts.server);
        // The wait is on the 8801 message; by then the upload must already hold exactly one file.
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(8801) != null, 30000));
        assertEquals(1, files.size());
        String path = files.keySet().iterator().next();
        // The server-side path ends with the temp file's name, and the stored bytes match those
        // written.
        assertTrue(path.endsWith(photo.getName()));
        org.junit.Assert.assertArrayEquals(content, files.get(path));
        JSONObject sent = ts.server.lastReceived(8801);
        assertEquals(7, sent.getInt("mt"));
        assertEquals(bob.utId, sent.getLong("fndId"));
        // The sent message's text is JSON whose u is that same server path.
        assertEquals(path, new JSONObject(sent.getString("msg")).getString("u"));
        // Ann's own copy is marked uploaded
        app.core.chat.model.ChatMessage mine = app.core.chat.db.ChatSmsDatabase.getChatSmsDatabaseInstance().getFriendChat(sent.getString("pckIdMsg"));
        assertEquals(7, mine.getFile_down_status());
    }

    @Test
    public void cameraVideoOf2GiBIsLeftOutAndTheChatStaysOpen() throws Exception {
        java.io.File video = java.io.File.createTempFile("long", ".mp4");
        video.deleteOnExit();
        // 2^31 bytes, the size that no longer fits an int (sparse: it takes no room on the disk)
        try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(video, "rw")) {
            // 1L << 31 is 2147483648, one more than Integer.MAX_VALUE (2147483647).
            f.setLength(1L << 31);
        }
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        SingleFriendChatActivity chat = openChatWithBob();
        assertTrue(ts.waitFor(() -> ann.address != null, 15000));
        RecyclerView list = chat.findViewById(R.id.recycle_main);

        chat.findViewById(R.id.image_view_video).performClick();
        // The video button starts SendVideoPhotoActivity for a result; the test takes that intent
        // and answers in its place.
        Intent camera = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(com.lantazo.messenger.multimedia.camera.SendVideoPhotoActivity.class.getName(), camera.getComponent().getClassName());
        // the camera hands back the video it recorded, as SendVideoPhotoActivity does
        com.lantazo.messenger.multimedia.MediaItem item = new com.lantazo.messenger.multimedia.MediaItem();
        item.setImagePath(video.getAbsolutePath());
        item.setCaption("");
        item.setmIsVideoFile(true);
        item.setVideoTimeSpan(1500);
        java.util.ArrayList<com.lantazo.messenger.multimedia.MediaItem> items = new java.util.ArrayList<>();
        items.add(item);
        // The result carries the list of items under the "imgPaths" extra, which is where the chat
        // reads the recorded video.
        Shadows.shadowOf(chat).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent().putExtra("imgPaths", items));

        // the video is left out (a video that fits shows its bubble at once) and the chat goes on
        assertFalse(chat.isFinishing());
        // Null means no row with a visible video thumbnail is laid out.
        assertNull(row(list, R.id.thumb_container));
        // Removed now instead of waiting for the JVM to exit.
        video.delete();
    }

    @Test
    public void photoFromBobIsDownloadedAndThenOpensInTheViewer() throws Exception {
        byte[] content = png();
        // The photo is placed in the server's file store first, at the path the message names.
        com.lantazo.server.MessengerActions.chatFiles(ts.server).put("chat/1/sunset.png", content);
        SingleFriendChatActivity activity = openChatWithBob();
        assertTrue(ts.waitFor(() -> ann.address != null, 15000));
        RecyclerView list = activity.findViewById(R.id.recycle_main);

        fromBob("bob-photo", 7, new JSONObject().put("u", "chat/1/sunset.png").put("c", "sunset").toString());
        // offered for download
        assertTrue(ts.waitFor(() -> row(list, R.id.download_start) != null, 20000));
        // Taps the download button inside the row that shows it.
        row(list, R.id.download_start).findViewById(R.id.download_start).performClick();

        app.core.chat.db.ChatSmsDatabase db = app.core.chat.db.ChatSmsDatabase.getChatSmsDatabaseInstance();
        // Polls the database until the message's file_down_status reaches 2.
        assertTrue(ts.waitFor(() -> db.getFriendChat("bob-photo").getFile_down_status() == 2, 30000));
        // After the download, the stored message's u holds a local path, and the file there must
        // have the same bytes that were put on the server.
        String local = new JSONObject(db.getFriendChat("bob-photo").getMessage()).getString("u");
        org.junit.Assert.assertArrayEquals(content, java.nio.file.Files.readAllBytes(new java.io.File(local).toPath()));
        assertEquals("sunset", new JSONObject(db.getFriendChat("bob-photo").getMessage()).getString("c"));

        // the bubble now shows the photo without the download button, and a tap opens the viewer on it
        assertTrue(ts.waitFor(() -> row(list, R.id.im_chat_image) != null && row(list, R.id.download_start) == null, 20000));
        row(list, R.id.im_chat_image).findViewById(R.id.im_chat_image).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(com.lantazo.messenger.multimedia.ChatImageSharingActivity.class.getName(), started.getComponent().getClassName());
        // The first entry of ImagePathList, passed through getOnlyUrlFromMessage, must be the
        // downloaded local path.
        assertEquals(local, com.lantazo.messenger.common.MessageUtils.getOnlyUrlFromMessage(started.getStringArrayListExtra("ImagePathList").get(0)));
        // the viewer shows that photo
        com.lantazo.messenger.multimedia.ChatImageSharingActivity viewer =
                Robolectric.buildActivity(com.lantazo.messenger.multimedia.ChatImageSharingActivity.class, started).setup().get();
        // Lets the viewer's posted work run, so its dialog fragment is added before the lookup by
        // tag.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment shown = (androidx.fragment.app.DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("image_view");
        assertNotNull(shown);
        android.widget.ImageView image = shown.getDialog().findViewById(R.id.imageFullView);
        android.graphics.drawable.BitmapDrawable photo = (android.graphics.drawable.BitmapDrawable) image.getDrawable();
        // The 40 x 30 size matches png(), which shows the viewer loaded the downloaded file.
        assertEquals(40, photo.getBitmap().getWidth());
        assertEquals(30, photo.getBitmap().getHeight());
    }

    @Test
    public void setOfAReceivedStickerIsDownloadedAndItsStickerSentFromThePanel() throws Exception {
        // The set is added on the server only; the message below names 3/14/bird1.png, and the
        // market intent must carry 14 and 3.
        com.lantazo.server.FeedActions.addStickerSet(3, 14, "Birds", 0, "bird1.png");
        SingleFriendChatActivity chat = openChatWithBob();
        assertTrue(ts.waitFor(() -> ann.address != null, 15000));
        // the sticker panel, opened before the set is on the phone, shows no set
        chat.findViewById(R.id.image_view_sticker).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // stickerGrid returns null when the panel shows no set.
        assertNull(app.core.chat.fragment.StickerFragmentTest.stickerGrid(chat.getWindow().getDecorView()));
        // Sent with the ACTION_FRIEND_CHAT_IN constant instead of a literal action number, with
        // the same fields as fromBob.
        ts.server.send(ann, app.chat.info.ServerTimeSync.ACTION_FRIEND_CHAT_IN, new JSONObject().put("utId", bob.utId).put("pckIdMsg", "bob-stk")
                .put("msg", "3/14/bird1.png").put("mt", 6).put("pt", 6).put("tm", System.currentTimeMillis()));
        RecyclerView list = chat.findViewById(R.id.recycle_main);
        // Each poll reads the list and waits for the sticker's download button to be visible.
        assertTrue(ts.waitFor(() -> {
            SingleFriendChatActivityTest.shownText(list);
            View download = list.findViewById(R.id.stickerdownload);
            return download != null && download.getVisibility() == View.VISIBLE;
        }, 20000));
        // the bubble opens the market on the sticker's set
        list.findViewById(R.id.stickerdownload).performClick();
        Intent market = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(14, market.getIntExtra("Sticker_cat_id", 0));
        assertEquals(3, market.getIntExtra("Sticker_cl_id", 0));
        // The helper completes the set's download from the market intent, for set 14.
        app.core.chat.fragment.StickerFragmentTest.download(ts, market, 14);

        // the same chat's panel now shows the set
        RecyclerView grid = app.core.chat.fragment.StickerFragmentTest.openPanel(ts, chat);
        // Taps the first sticker in the reopened panel's grid.
        grid.getChildAt(0).findViewById(R.id.item).performClick();
        // awaitReceived blocks for up to 10000 ms for the chat send action.
        JSONObject sent = ts.server.awaitReceived(app.chat.info.ServerTimeSync.ACTION_FRIEND_CHAT, 10000);
        assertNotNull(sent);
        assertEquals(6, sent.getInt("mt"));
        // The sent text is the sticker path with a trailing underscore, while the recent set
        // stores the path without it.
        assertEquals("3/14/bird1.png_", sent.getString("msg"));
        // the sticker now also heads the recent set
        assertEquals("3/14/bird1.png", app.core.sticker.db.StickerImageDatabase.getStickerImageDatabase().getRecentStickerImage().get(0).getImage_Path());
    }

    @Test
    public void voiceVideoAndGifFromBobShowTheirPlayers() throws Exception {
        Intent intent = new Intent(App.getContext(), SingleFriendChatActivity.class);
        intent.putExtra("friendId", bob.utId);
        intent.putExtra("current_sender", ann.utId);
        intent.putExtra("contactName", "Bob");
        controller = Robolectric.buildActivity(SingleFriendChatActivity.class, intent).setup();
        SingleFriendChatActivity activity = controller.get();
        assertTrue(ts.waitFor(() -> ann.address != null, 15000));
        RecyclerView list = activity.findViewById(R.id.recycle_main);

        // A voice message whose JSON has a file path u and a value h of 12.
        fromBob("bob-voice", 8, new JSONObject().put("u", "chat/bob/hello.mp3").put("h", 12).toString());
        assertTrue(ts.waitFor(() -> row(list, R.id.play_btn_right) != null, 20000));

        // The video message carries w 2048, and its bubble must show the size label inside the
        // thumbnail.
        fromBob("bob-video", 9, new JSONObject().put("u", "chat/bob/clip.mp4").put("w", 2048).toString());
        assertTrue(ts.waitFor(() -> row(list, R.id.thumb_container) != null, 20000));
        assertEquals(View.VISIBLE, row(list, R.id.thumb_container).findViewById(R.id.tv_size_inside_video).getVisibility());

        // Both GIF URLs point at port 1 on the loopback address; only the bubble and its label are
        // checked, not the image.
        fromBob("bob-gif", 25, new JSONObject().put("o", "http://127.0.0.1:1/dance.gif").put("t", "http://127.0.0.1:1/dance_tiny.gif").toString());
        assertTrue(ts.waitFor(() -> row(list, R.id.iv_thumb) != null, 20000));
        // The label under the GIF must equal the app's string resource, not a literal.
        assertEquals(activity.getString(R.string.sent_from_tenor_message),
                ((TextView) row(list, R.id.iv_thumb).findViewById(R.id.tv_via)).getText().toString());
    }
}
