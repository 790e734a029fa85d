/*
 * Drives the post composer, MyBookActivity, under Robolectric against a stub server that each test
 * starts, fills and stops. Tests reach the composer either from the home feed or from a plain
 * Activity. They fill it through its views, then check two things: the request the server receives
 * under an action number, and the card the home feed lists afterwards. Photo tests share two
 * helpers, one that fills the phone gallery and one that picks from it, and uploadAndAwait runs
 * the upload service by hand. tearDown must destroy any home screen and clear the static feed
 * cache so that no posts carry over to the next test.
 */
package com.lantazo.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.comments.FeedAdapter;
import com.lantazo.newsfeed.helper.PrivacyOption;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.server.FeedActions;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Writing a post from the home feed, sharing a friend's post and editing one's own. */
@RunWith(RobolectricTestRunner.class)
public class MyBookActivityTest {

    /**
     * Started in setUp and stopped in tearDown, so each test sees only the users and posts it adds
     * itself.
     */
    private TestServer ts;
    /**
     * Ann is the signed-in user, so posts created with her utId count as her own, which the edit
     * tests rely on.
     */
    private StubServer.User ann;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
    }

    @After
    public void tearDown() {
        // JUnit builds a new instance for each test, so homeController is still null unless this
        // test called home().
        if (homeController != null) {
            homeController.pause().stop().destroy();  // its feed would take the next test's posts
        }
        SettingsConstants.newsfeedMap = null;  // the home feed's cache outlives the screen
        ts.stop();
    }

    /**
     * Kept so tearDown can pause, stop and destroy the same home screen the test built.
     */
    private org.robolectric.android.controller.ActivityController<HomeActivity> homeController;

    /**
     * Runs the home screen through its whole startup with setup() and records its controller;
     * calling it twice in one test would overwrite the controller and leave the first screen
     * undestroyed.
     */
    private HomeActivity home() {
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        return homeController.get();
    }

    /**
     * Builds the composer from an intent that an earlier screen produced, and fails the test if
     * its status field never appears within the wait.
     */
    private MyBookActivity open(Intent intent) {
        MyBookActivity composer = Robolectric.buildActivity(MyBookActivity.class, intent).setup().get();
        assertTrue(ts.waitFor(() -> composer.findViewById(R.id.book_my_edittext) != null, 20000));
        return composer;
    }

    /**
     * setText replaces the field's whole content rather than appending to it.
     */
    private static void type(MyBookActivity composer, String text) {
        EditText status = composer.findViewById(R.id.book_my_edittext);
        status.setText(text);
    }

    @Test
    public void writePost_fromHomeFeed_isPostedAndListed() throws Exception {
        HomeActivity home = home();
        // The write-post entry is waited for rather than assumed to exist right after setup.
        assertTrue(ts.waitFor(() -> home.findViewById(R.id.write_post_LL) != null, 20000));
        RecyclerView list = home.findViewById(R.id.bookHomeList);
        home.findViewById(R.id.write_post_LL).performClick();
        // Under Robolectric the click only records the intent; nothing is created until open()
        // builds the composer from it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MyBookActivity.class.getName(), next.getComponent().getClassName());

        MyBookActivity composer = open(next);
        type(composer, "hello feed");
        composer.findViewById(R.id.post_status).performClick();
        // Blocks until the stub server receives a request under action 177; its sts field must
        // hold exactly the typed text.
        JSONObject sent = ts.server.awaitReceived(177, 20000);
        assertEquals("hello feed", sent.getString("sts"));
        // The composer finishing after the send shows that the screen closed on success.
        assertTrue(ts.waitFor(composer::isFinishing, 20000));
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        // The test adds no posts of its own, so the feed growing to exactly one item means the new
        // post was listed.
        assertTrue(ts.waitFor(() -> adapter.getFeedItem().size() == 1, 20000));
        assertEquals("hello feed", ((FeedItem2) adapter.getFeedItem().get(0)).getStatusAndTaggedFriendsDto().getStatus());
    }

    @Test
    public void emptyPost_isRefusedWithItsMessage() throws Exception {
        // A plain Activity is the caller here, so no home screen is built and tearDown has nothing
        // to destroy.
        Activity feed = Robolectric.setupActivity(Activity.class);
        // The composer is started for an own post with PrivacyOption(25), and open() then builds
        // it from the intent recorded on the caller.
        MyBookActivity.startActivityForOwnPost(feed, new PrivacyOption(25));
        MyBookActivity composer = open(shadowOf(feed).getNextStartedActivity());
        // Post is clicked with the status field left as it opened, empty.
        composer.findViewById(R.id.post_status).performClick();
        assertEquals(composer.getString(R.string.nothingToPost), ShadowToast.getTextOfLatestToast());
        assertFalse(composer.isFinishing());
        // A short wait is used, and awaitReceived must return null, so no post request may reach
        // the server.
        assertEquals(null, ts.server.awaitReceived(177, 500));
    }

    /** Share on a friend's card: the share is sent with what the user wrote, and the card becomes a shared card. */
    @Test
    public void shareFriendsPost_fromItsCard_isListedAsASharedCard() throws Exception {
        // Bob is not made Ann's friend; the share works on a post that Bob authored.
        StubServer.User bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        // The post exists on the server before home() loads, so it is the feed's only item.
        JSONObject post = FeedActions.addPost(bob.utId, bob.name, "bob's news");
        HomeActivity home = home();
        assertTrue(ts.waitFor(() -> home.findViewById(R.id.bookHomeList) != null, 20000));
        RecyclerView list = home.findViewById(R.id.bookHomeList);
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        assertTrue(ts.waitFor(() -> adapter.getFeedItem().size() == 1, 20000));
        // Header rows precede posts in the adapter, so the first post sits at
        // getFeedHeadersCount(); with two headers, for example, it is at adapter position 2.
        int position = adapter.getFeedHeadersCount();
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is scrolled and then polled until the holder exists.
        list.scrollToPosition(position);
        assertTrue(ts.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 20000));
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.newBookHomeShareLL).performClick();

        MyBookActivity composer = open(shadowOf(home).getNextStartedActivity());
        type(composer, "look at this");
        composer.findViewById(R.id.post_status).performClick();
        // The share request names the original post in sFId, which must equal that post's nfId,
        // and carries the text written in the composer.
        JSONObject sent = ts.server.awaitReceived(191, 20000);
        assertEquals(post.getString("nfId"), sent.getString("sFId"));
        assertEquals("look at this", sent.getString("sts"));
        assertTrue(ts.waitFor(composer::isFinishing, 20000));
        // The server-side post object itself is checked, and its ns field must read 1 after the
        // share.
        assertEquals(1, post.getInt("ns"));
        // The same position is rebound as a SharedSingleHolder once the feed reloads; the list
        // still holds one item.
        assertTrue(ts.waitFor(() -> list.findViewHolderForAdapterPosition(position) instanceof FeedItemBinder.SharedSingleHolder, 20000));
        FeedItem2 card = (FeedItem2) adapter.getFeedItem().get(0);
        assertEquals(post.getString("nfId"), card.getStatusId());
        // The card keeps the original post's id, while the sharer's text sits in its first
        // whoshared entry.
        assertEquals("look at this", card.getWhoshared().get(0).getStatusAndTaggedFriendsDto().getStatus());
    }

    @Test
    public void editOwnPost_sendsTheNewText() throws Exception {
        // Created with Ann's utId, so the composer opens on an own post.
        JSONObject post = FeedActions.addPost(ann.utId, ann.name, "first words");
        Activity feed = Robolectric.setupActivity(Activity.class);
        // The feed item is parsed from the server's JSON, and an empty UserRoleDto is passed.
        MyBookActivity.startActivityForEditStatus(feed, FeedParser.getFeedFromJson("test", post), new UserRoleDto());
        MyBookActivity composer = open(shadowOf(feed).getNextStartedActivity());
        EditText status = composer.findViewById(R.id.book_my_edittext);
        // Waiting for the prefilled text makes type() run after the composer has filled the field,
        // so the old text cannot overwrite the new one.
        assertTrue(ts.waitFor(() -> "first words".equals(status.getText().toString()), 20000));
        type(composer, "second words");
        composer.findViewById(R.id.post_status).performClick();
        // The edit request, awaited under action 178, must name the post by its nfId.
        assertEquals(post.getString("nfId"), ts.server.awaitReceived(178, 20000).getString("nfId"));
        // The stub server changes the very JSONObject the test holds, so a new sts value shows the
        // edit was applied.
        assertTrue(ts.waitFor(() -> "second words".equals(post.optString("sts")), 20000));
        assertTrue(ts.waitFor(composer::isFinishing, 20000));
    }

    /** Back after changing the text of an own post asks before the edit is dropped. */
    @Test
    public void editOwnPost_backAfterAChange_asksBeforeDiscarding() throws Exception {
        JSONObject post = FeedActions.addPost(ann.utId, ann.name, "first words");
        Activity feed = Robolectric.setupActivity(Activity.class);
        MyBookActivity.startActivityForEditStatus(feed, FeedParser.getFeedFromJson("test", post), new UserRoleDto());
        MyBookActivity composer = open(shadowOf(feed).getNextStartedActivity());
        EditText status = composer.findViewById(R.id.book_my_edittext);
        assertTrue(ts.waitFor(() -> "first words".equals(status.getText().toString()), 20000));
        type(composer, "second words");
        // The action bar's back control is pressed, not the system back key.
        composer.findViewById(R.id.actionbar_back_selection_layout).performClick();
        // The dialog is polled for, both for its existence and for whether it is showing, because
        // it may appear only after the click has been handled.
        assertTrue(ts.waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000));
        assertEquals(composer.getString(R.string.back_confirmation_message),
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The composer stays open while the question is unanswered.
        assertFalse(composer.isFinishing());
    }

    /** A pasted link and a friend picked with the tag button are posted and come back as a link card with the friend. */
    @Test
    public void linkPostWithAFriend_isListedAsALinkCard() throws Exception {
        StubServer.User bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        // Friendship is written on both users, so each one's friends map holds the other.
        ann.friends.put(bob.utId, 1);
        bob.friends.put(ann.utId, 1);
        // Bob is also stored among the local session's friend profiles, next to the server-side
        // friendship.
        com.lantazo.baseclasses.Profile friend = new com.lantazo.baseclasses.Profile();
        friend.setUserTableId(bob.utId);
        friend.setFirstName(bob.name);
        app.core.user.session.UserSession.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).addOrUpdateFriendProfile(friend);  // as the contact sync keeps it
        // The page has a title and a description meta tag, and the link preview must show the
        // title.
        byte[] page = "<html><head><title>Harbour news</title><meta name=\"description\" content=\"Boats are back\"></head></html>".getBytes("UTF-8");
        ts.server.onHttp("/harbour", exchange -> {  // a web page somewhere
            // The content length passed is the byte count of the encoded page.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        // A loopback URL on the stub server's HTTP port, so the preview is fetched from the
        // handler above.
        String url = "http://127.0.0.1:" + ts.server.getHttpPort() + "/harbour";

        HomeActivity home = home();
        assertTrue(ts.waitFor(() -> home.findViewById(R.id.write_post_LL) != null, 20000));
        RecyclerView list = home.findViewById(R.id.bookHomeList);
        home.findViewById(R.id.write_post_LL).performClick();
        MyBookActivity composer = open(shadowOf(home).getNextStartedActivity());
        ((ClipboardManager) composer.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", url));
        ((EditText) composer.findViewById(R.id.book_my_edittext)).onTextContextMenuItem(android.R.id.paste);
        // Pasting the URL from the clipboard starts the preview, and the test waits until the
        // preview's title view shows the page title.
        assertTrue(ts.waitFor(() -> {
            TextView title = composer.findViewById(R.id.urlMetaEditViewTitle);
            return title != null && "Harbour news".contentEquals(title.getText());
        }, 20000));

        composer.findViewById(R.id.status_friend_tag_btn).performClick();
        // The tag button starts the picker for a result, and the test builds the picker itself
        // from that intent.
        ShadowActivity.IntentForResult pick = shadowOf(composer).getNextStartedActivityForResult();
        FeedFriendPickerActivity picker = Robolectric.buildActivity(FeedFriendPickerActivity.class, pick.intent).setup().get();
        // The picker's first content child holds the done control at index 0 and the friend list
        // at index 1; these indexes follow its layout.
        android.view.ViewGroup rows = (android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) rows.getChildAt(1)).setItemChecked(0, true);
        rows.getChildAt(0).performClick();
        // Robolectric does not return results between activities on its own, so the picker's
        // result code and intent are handed to the composer here.
        shadowOf(composer).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        composer.findViewById(R.id.post_status).performClick();

        JSONObject sent = ts.server.awaitReceived(177, 20000);
        // The post request carries the pasted link in lnkDt.url.
        assertEquals(url, sent.getJSONObject("lnkDt").getString("url"));
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        assertTrue(ts.waitFor(() -> adapter.getFeedItem().size() == 1, 20000));
        // The listed card must show the link title and name Bob as its first friend tag.
        FeedItem2 card = (FeedItem2) adapter.getFeedItem().get(0);
        assertEquals(21, card.getLocalFeedType());
        assertEquals("Harbour news", card.getUrlMetaDto().getTitle());
        assertEquals("Bob", card.getFriendTags().get(0).getFullName());
    }

    /**
     * A photo picked from the composer's gallery: its row's Edit opens the effect editor; the post
     * is uploaded and listed as a picture card that loads it and names its album, which opens.
     */
    @Test
    public void photoPost_isListedAsAPictureCardOfItsAlbum() throws Exception {
        // The photo must be in the gallery before the composer opens its picker.
        galleryHoldsAPhoto();

        HomeActivity home = home();
        assertTrue(ts.waitFor(() -> home.findViewById(R.id.write_post_LL) != null, 20000));
        RecyclerView list = home.findViewById(R.id.bookHomeList);
        home.findViewById(R.id.write_post_LL).performClick();
        MyBookActivity composer = open(shadowOf(home).getNextStartedActivity());
        pickThePhoto(composer);

        RecyclerView rows = composer.findViewById(R.id.shareMultipleImages);
        // The picked photo's row is awaited at position 2 of the composer's image list.
        assertTrue(ts.waitFor(() -> rows.findViewHolderForAdapterPosition(2) != null, 20000));
        View edit = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.itemEdtImage);
        // The Edit control must be on screen and at least 32 pixels tall, not merely present.
        assertTrue(edit.isShown() && edit.getHeight() >= 32);
        edit.performClick();
        assertEquals(com.lantazo.ring.effect.ImageEffectActivity.class.getName(),
                shadowOf(composer).getNextStartedActivityForResult().intent.getComponent().getClassName());
        composer.findViewById(R.id.post_status).performClick();
        // A photo post goes through ImageUploaderService, so the request arrives only after
        // uploadAndAwait has run it; its mdaIds must list one item.
        assertEquals(1, uploadAndAwait(177).getJSONArray("mdaIds").length());

        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        assertTrue(ts.waitFor(() -> adapter.getFeedItem().size() == 1, 20000));
        int position = adapter.getFeedHeadersCount();
        list.scrollToPosition(position);
        // The card must bind as a SingleImageHolder, the holder used for one picture.
        assertTrue(ts.waitFor(() -> list.findViewHolderForAdapterPosition(position) instanceof FeedItemBinder.SingleImageHolder, 20000));
        View card = list.findViewHolderForAdapterPosition(position).itemView;
        View progress = card.findViewById(R.id.bookSingleImageProgressIV);  // hidden once the picture has loaded
        assertTrue(ts.waitFor(() -> progress.getVisibility() == View.GONE, 20000));
        TextView header = card.findViewById(R.id.bookHomeProfileName);
        assertTrue(header.getText().toString(), header.getText().toString().contains("added one photo to the album\u00A0Feed photos"));
        android.text.Spanned text = (android.text.Spanned) header.getText();
        // at is the index where the album name starts, and the span covering its first character
        // is the one clicked.
        int at = text.toString().indexOf("Feed photos");
        // The first ClickableSpan over the album name is invoked directly, as a tap on that text
        // would.
        text.getSpans(at, at + 1, android.text.style.ClickableSpan.class)[0].onClick(header);
        // The album link starts AlbumGridActivity from the home screen.
        assertEquals(com.lantazo.ring.profile.ui.AlbumGridActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The base URLs, as sign-in fetches them, and a phone gallery holding one photo. */
    private static void galleryHoldsAPhoto() throws Exception {
        assertEquals("", com.lantazo.utils.ServerUrls.fetchServerUrlWorksSuccess("test"));  // the base URLs, as sign-in fetches them
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Both storage permissions are granted so the gallery can read images.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.content.ContentValues photo = new android.content.ContentValues();  // the phone's gallery holds one photo
        photo.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "harbour.png");
        photo.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The insert makes a MediaStore row; its bytes come from the stream registered below.
        android.net.Uri uri = app.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 40 by 30 bitmap compressed to PNG at quality 100 supplies the photo's bytes.
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // Each open of the uri gets a new stream over the same bytes, so the photo can be read
        // more than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(png.toByteArray()));
    }

    /** The composer's photo button, the photo ticked in the gallery and Done. */
    private void pickThePhoto(MyBookActivity composer) {
        composer.findViewById(R.id.status_camera_btn).performClick();
        // The photo button starts the gallery for a result, and the test builds the gallery from
        // that intent.
        ShadowActivity.IntentForResult pick = shadowOf(composer).getNextStartedActivityForResult();
        com.lantazo.ring.profile.ui.CustomImageGalleryActivityForFeed gallery = Robolectric.buildActivity(
                com.lantazo.ring.profile.ui.CustomImageGalleryActivityForFeed.class, pick.intent).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.gridview);
        // The photo's thumbnail is awaited at grid position 1.
        assertTrue(ts.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null, 20000));
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img).performClick();
        gallery.findViewById(R.id.txt_done).performClick();
        // Done must finish the gallery before its result is read.
        assertTrue(ts.waitFor(gallery::isFinishing, 20000));
        // The gallery's result is handed to the composer by hand, as with the friend picker.
        shadowOf(composer).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    /** The upload service runs as Android runs it; the request it sends at the end. */
    private JSONObject uploadAndAwait(int action) throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent upload;
        // Each check uses up one started-service intent; the body is empty because the assignment
        // inside the condition does the work, and the loop stops at the first ImageUploaderService
        // intent.
        while (!ImageUploaderService.class.getName().equals((upload = shadowOf(app).getNextStartedService()).getComponent().getClassName())) { }
        org.robolectric.android.controller.ServiceController<ImageUploaderService> service =
                Robolectric.buildService(ImageUploaderService.class, upload).create().startCommand(0, 1);  // as Android runs it
        // Waits for the request that the service sends under the given action and returns it.
        JSONObject sent = ts.server.awaitReceived(action, 20000);
        service.destroy();  // it has stopped itself
        return sent;
    }

    /** A photo added to an own photo post is uploaded and the edit names its server path. */
    @Test
    public void editPhotoPost_addingAPhoto_sendsItsUploadedPath() throws Exception {
        // Extra fields make Ann's post a photo post in album a1 holding one image, old.jpg, before
        // it is parsed.
        JSONObject post = FeedActions.addPost(ann.utId, ann.name, "boats").put("cfTp", 2).put("albId", "a1").put("albn", "Feed photos")
                .put("tmc", 1).put("imgList", new org.json.JSONArray().put(new JSONObject().put("imgId", "i1").put("iurl", "old.jpg")));
        galleryHoldsAPhoto();
        Activity feed = Robolectric.setupActivity(Activity.class);
        MyBookActivity.startActivityForEditStatus(feed, FeedParser.getFeedFromJson("test", post), new UserRoleDto());
        MyBookActivity composer = open(shadowOf(feed).getNextStartedActivity());
        // A second photo is picked on top of the one the post already has.
        pickThePhoto(composer);
        composer.findViewById(R.id.post_status).performClick();
        // The edit request's mdaIds must list exactly one item after the upload.
        assertEquals(1, uploadAndAwait(178).getJSONArray("mdaIds").length());
    }
}
