/*
 * Drives the group settings screen for group 71, with Ann as owner (status 3) and Bob (id 5005) as
 * a member. Both are seeded in the local chat database and on the stub server before the activity
 * is built with the tid extra. Tests act through the screen's menu, its dialogs and bottom sheets,
 * and the picker activities it starts, which they build by hand from the captured intents. They
 * then check the message the app sent and the resulting server or database state. The helpers
 * rename, clickSheetItem, findText and layOut share the work of opening dialogs, finding rows by
 * their text and forcing layouts. The chat database outlives a test, so a test that adds a member
 * sets him back to status 4 at its end.
 */
package com.lantazo.messenger.groupchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.lantazo.imsdk.MemberDTO;
import com.lantazo.ring.App;
import com.lantazo.server.MessengerActions;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.chat.database.GroupChatDao;
import app.core.chat.entity.group.GroupChatInfo;

/** Group settings, opened as the group chat's settings button opens them, by the group's owner. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatSettingsActivityTest {

    private TestServer ts;
    private StubServer.User ann;
    private GroupChatSettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        GroupChatDao dao = new GroupChatDao();
        GroupChatInfo family = new GroupChatInfo();
        family.setTid(71);
        family.setTgn("Family");
        dao.insertOrUpdateGroup(family);
        MemberDTO me = new MemberDTO();
        me.setMemberIdentity(ann.utId);
        me.setFullName("Ann");
        // Ann at status 3 is the owner, which the rename, admin, add, remove and picture actions
        // below depend on.
        me.setStatus(3);
        dao.insertOrUpdateMember(71, me);
        MemberDTO bob = new MemberDTO();
        // Bob is only a local row plus an id on the server, not a registered user; 5005 is the key
        // the assertions look him up by.
        bob.setMemberIdentity(5005);
        bob.setFullName("Bob");
        bob.setStatus(1);
        dao.insertOrUpdateMember(71, bob);
        MessengerActions.Group group = MessengerActions.addGroup(ts.server, 71, "Family");
        group.members.put(ann.utId, 3);
        group.members.put(5005L, 1);

        Intent intent = new Intent(App.getContext(), GroupChatSettingsActivity.class);
        // Opens the screen with the group's id as a long tid extra, the way the group chat opens
        // it.
        intent.putExtra("tid", 71L);
        activity = Robolectric.buildActivity(GroupChatSettingsActivity.class, intent).setup().get();
    }

    /** Clicks the row of the bottom sheet that shows this title. */
    private static void clickSheetItem(String title) {
        // The sheet is the most recently shown dialog; the null check fails early if the previous
        // tap did not open one.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        // Searches from the window's decor view, so the row is found however deep the sheet's
        // layout nests it.
        android.view.View row = findText(sheet.getWindow().getDecorView(), title);
        // Passes title as the failure message, so a failure names the missing row.
        assertNotNull(title, row);
        row.performClick();
        // Drains the main looper, so work the click posted has run before the caller checks for
        // it.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text equals text, or null when none matches.
     */
    private static android.view.View findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Forces an exact 1080x1920 measure and layout, so a RecyclerView creates its rows and a bar
     * lays out its children before they are searched or clicked.
     */
    private static void layOut(android.view.View view) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /**
     * Opens the rename dialog from the options menu, checks that it starts with the current name,
     * types name and presses OK. The first assert fails if the menu click was not handled.
     */
    private void rename(String name) {
        assertTrue(Shadows.shadowOf(activity).clickMenuItem(R.id.action_change_name));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        EditText field = dialog.findViewById(R.id.editGroupName);
        assertEquals("Family", field.getText().toString());
        // a rename dialog, not the settings screen once more
        assertEquals(null, dialog.findViewById(R.id.leave_btn));
        field.setText(name);
        dialog.findViewById(R.id.dialogOkBtn).performClick();
        // Lets the OK handler's posted work run, so the request or the error dialog exists by the
        // time rename returns.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void ownerRenamesTheGroup() throws Exception {
        // the screen is titled with the group's name
        com.google.android.material.appbar.CollapsingToolbarLayout title = activity.findViewById(R.id.collapsing_toolbar);
        // The title shows the seeded group name, and the toolbar sits directly inside the
        // collapsing layout that carries it.
        assertEquals("Family", title.getTitle().toString());
        assertTrue(title == activity.findViewById(R.id.toolbar).getParent());
        // The spaces around the name are deliberate: the request must carry the trimmed name.
        rename("  Family 2024 ");
        // Waits for the message under action 46 and checks that it carries the group id and the
        // trimmed name in tgn.
        JSONObject sent = ts.server.awaitReceived(46, 20000);
        assertNotNull(sent);
        assertEquals(71, sent.getLong("grpId"));
        assertEquals("Family 2024", sent.getString("tgn"));
        assertTrue(ts.waitFor(() -> "Family 2024".equals(MessengerActions.groups(ts.server).get(71L).name), 20000));
    }

    @Test
    public void unchangedNameAsksForAProperOne() {
        // Submitting the current name unchanged shows an error dialog asking for a proper name.
        rename("Family");
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rename_group_name), Shadows.shadowOf(error).getMessage().toString());
        // A null here means no message under action 46 reached the server.
        assertEquals(null, ts.server.lastReceived(46));
    }

    @Test
    public void ownerMakesAMemberAnAdmin() throws Exception {
        // The add-admins button starts AddAdminsActivity without a result; the activity is built
        // by hand from the captured intent.
        activity.findViewById(R.id.tv_add_admins).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AddAdminsActivity.class.getName(), started.getComponent().getClassName());
        AddAdminsActivity admins = Robolectric.buildActivity(AddAdminsActivity.class, started).setup().get();

        androidx.recyclerview.widget.RecyclerView list = admins.findViewById(R.id.group_friend_profile_recycler_view);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only Bob is offered, since Ann is already the owner.
        assertEquals(1, list.getChildCount());
        assertEquals("Bob", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_member_name)).getText().toString());
        list.getChildAt(0).performClick();
        admins.findViewById(R.id.tv_done).performClick();

        // Done sends the request under action 336 for the group; the server then gives Bob status
        // 2.
        JSONObject sent = ts.server.awaitReceived(336, 20000);
        assertNotNull(sent);
        assertEquals(71, sent.getLong("grpId"));
        assertTrue(ts.waitFor(() -> MessengerActions.groups(ts.server).get(71L).members.get(5005L) == 2, 20000));
    }

    /** A picked member shows in the bar of picks; a tap there un-picks him, so Done makes no one an admin. */
    @Test
    public void addAdmins_barShowsThePickAndATapThereUnpicks() throws Exception {
        activity.findViewById(R.id.tv_add_admins).performClick();
        AddAdminsActivity admins = Robolectric.buildActivity(AddAdminsActivity.class, Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView list = admins.findViewById(R.id.group_friend_profile_recycler_view);
        layOut(list);
        // Picking Bob makes the bar of picks visible.
        list.getChildAt(0).performClick();
        android.view.View bar = admins.findViewById(R.id.group_member_add_bar);
        assertEquals(android.view.View.VISIBLE, bar.getVisibility());
        layOut(bar);
        // Tapping his entry in the bar removes the pick, and with no picks left the bar goes GONE.
        findText(bar, "Bob").performClick();

        assertEquals(android.view.View.GONE, bar.getVisibility());
        admins.findViewById(R.id.tv_done).performClick();
        // nothing was sent: Done stays enabled
        assertTrue(admins.findViewById(R.id.tv_done).isEnabled());
    }

    /** A member picked before a search stays in the bar of picks after one picked from the search's matches. */
    @Test
    public void addAdmins_pickAfterASearchKeepsTheEarlierPick() throws Exception {
        MemberDTO cid = new MemberDTO();
        cid.setMemberIdentity(5006);
        cid.setFullName("Cid");
        cid.setStatus(1);
        // Cid exists only as a local row; he gives the list two members, so the search below has
        // something to narrow.
        new GroupChatDao().insertOrUpdateMember(71, cid);
        activity.findViewById(R.id.tv_add_admins).performClick();
        AddAdminsActivity admins = Robolectric.buildActivity(AddAdminsActivity.class, Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView list = admins.findViewById(R.id.group_friend_profile_recycler_view);
        layOut(list);
        // Picks the first row before any search; the final assertions show it is Bob.
        list.getChildAt(0).performClick();
        ((androidx.appcompat.widget.SearchView) admins.findViewById(R.id.global_searchView)).setQuery("cid", false);
        // Lays out again after the query, so the list holds only the matching rows.
        layOut(list);
        // The lower-case query "cid" leaves one row, the one for Cid.
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();

        android.view.View bar = admins.findViewById(R.id.group_member_add_bar);
        layOut(bar);
        // Both picks must remain: picking from the filtered list must not drop the pick made
        // before the search.
        assertNotNull(findText(bar, "Bob"));
        assertNotNull(findText(bar, "Cid"));
    }

    @Test
    public void ownerAddsAFriendToTheGroup() throws Exception {
        // Cat is Ann's friend, as the hub fetches the friend list once signed in
        StubServer.User cat = ts.server.addUser("Cat", "880", "1711000004", "pass1234");
        ann.friends.put(cat.utId, 1);
        cat.friends.put(ann.utId, 1);
        // Fetches the friend list from the server so Cat counts as a friend before the add screen
        // opens; the wait confirms the sync is done.
        app.core.user.session.ContactSyncManager.getInstance().syncContact(true);
        assertTrue(ts.waitFor(() -> app.core.user.session.UserSession.getInstance(App.getContext()).isFriend(cat.utId), 20000));

        activity.findViewById(R.id.tv_add_participants).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AddGroupChatMemberActivity.class.getName(), started.getComponent().getClassName());
        AddGroupChatMemberActivity add = Robolectric.buildActivity(AddGroupChatMemberActivity.class, started).setup().get();
        androidx.recyclerview.widget.RecyclerView friends = add.findViewById(R.id.group_friend_profile_recycler_view);
        layOut(friends);
        // Only Cat is listed as a friend who can be added.
        assertEquals(1, friends.getChildCount());
        assertEquals("Cat", ((android.widget.TextView) friends.getChildAt(0).findViewById(R.id.tv_member_name)).getText().toString());
        friends.getChildAt(0).performClick();
        add.findViewById(R.id.tv_done).performClick();

        // Finishing shows the add request completed; the server then lists Cat at status 1.
        assertTrue(ts.waitFor(add::isFinishing, 20000));
        assertEquals(1, (int) MessengerActions.groups(ts.server).get(71L).members.get(cat.utId));
        // The participants label ends in (2), for Bob and Cat; Ann is not counted, as the (0) in
        // the remove test also shows.
        assertTrue(ts.waitFor(() -> ((android.widget.TextView) activity.findViewById(R.id.tv_participant)).getText().toString().endsWith("(2)"), 20000));

        // the chat database outlives the test: Cat leaves the group again, for the other tests
        MemberDTO added = new GroupChatDao().getGroupMemberByUserId(71, cat.utId);
        // Status 4, the same status a member has after leaving, keeps Cat from counting as a
        // participant in later tests.
        added.setStatus(4);
        new GroupChatDao().insertOrUpdateMember(71, added);
    }

    @Test
    public void ownerRemovesAMember() throws Exception {
        androidx.recyclerview.widget.RecyclerView participants = activity.findViewById(R.id.rv_participants);
        layOut(participants);
        // Only Bob appears among the participants, without Ann.
        assertEquals(1, participants.getChildCount());
        assertEquals("Bob", ((android.widget.TextView) participants.getChildAt(0).findViewById(R.id.tv_member_name)).getText().toString());
        // Tapping Bob's row opens a bottom sheet of actions for him.
        participants.getChildAt(0).performClick();
        clickSheetItem("Remove from chat");

        // The removal goes out under action 53 with the group id and the removed ids in the mbrs
        // array.
        JSONObject sent = ts.server.awaitReceived(53, 15000);
        assertNotNull(sent);
        assertEquals(71, sent.getLong("grpId"));
        assertEquals(5005, sent.getJSONArray("mbrs").getLong(0));
        // The test waits for the list's adapter to become null as the sign that the screen
        // reloaded with no participants left.
        assertTrue(ts.waitFor(() -> participants.getAdapter() == null, 20000));
        assertEquals(4, (int) MessengerActions.groups(ts.server).get(71L).members.get(5005L));
        // Both the server and the local row record Bob at status 4.
        assertEquals(4, new GroupChatDao().getGroupMemberByUserId(71, 5005).getStatus());
        assertTrue(((android.widget.TextView) activity.findViewById(R.id.tv_participant)).getText().toString().endsWith("(0)"));

        // no longer in the group, he is not offered as an admin
        activity.findViewById(R.id.tv_add_admins).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        AddAdminsActivity admins = Robolectric.buildActivity(AddAdminsActivity.class, started).setup().get();
        androidx.recyclerview.widget.RecyclerView list = admins.findViewById(R.id.group_friend_profile_recycler_view);
        layOut(list);
        // The admin picker lists members from the local database, so Bob's status 4 keeps him off
        // the list.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void ownerUploadsANewGroupPicture() throws Exception {
        assertEquals("", com.lantazo.utils.ServerUrls.fetchServerUrlWorksSuccess("test"));
        // Grants storage read permission and mounts external storage, so the gallery can query for
        // photos.
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // a photo in the device's gallery
        java.io.File picture = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "family.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            // Writes a 40x30 PNG to the cache directory; its bytes are kept to compare with what
            // the server stores.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        byte[] bytes = java.nio.file.Files.readAllBytes(picture.toPath());
        app.chat.info.GalleryFragmentTest.Photos.path = picture.getPath();
        // The provider from GalleryFragmentTest reports the file set on its path field;
        // registering it under the MediaStore authority makes the gallery's query return it.
        Robolectric.setupContentProvider(app.chat.info.GalleryFragmentTest.Photos.class, android.provider.MediaStore.AUTHORITY);

        assertTrue(Shadows.shadowOf(activity).clickMenuItem(R.id.action_change_photo));
        // The photo sheet's "Choose existing" row starts the gallery for a result.
        clickSheetItem("Choose existing");
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(com.lantazo.messenger.multimedia.CustomImageGalleryActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1117, picker.getIntExtra("clssId", 0));
        // the gallery: the camera tile, then the photo; pick it, then done
        com.lantazo.messenger.multimedia.CustomImageGalleryActivity gallery = Robolectric.buildActivity(com.lantazo.messenger.multimedia.CustomImageGalleryActivity.class, picker).setup().get();
        androidx.recyclerview.widget.RecyclerView grid = gallery.findViewById(R.id.photo_gallery_rec);
        layOut(grid);
        assertEquals(2, grid.getChildCount());
        // the photo's thumbnail (its id is set to its position)
        ((android.view.ViewGroup) grid.findViewHolderForAdapterPosition(1).itemView).getChildAt(0).performClick();
        gallery.findViewById(R.id.tv_done).performClick();
        // Done finishes the gallery. Its result is then handed back to the settings screen by
        // hand, because Robolectric does not deliver it.
        assertTrue(gallery.isFinishing());
        Shadows.shadowOf(activity).receiveResult(picker, Shadows.shadowOf(gallery).getResultCode(), Shadows.shadowOf(gallery).getResultIntent());

        // the upload runs on its own thread and sends the change from the main thread
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(47) != null, 30000));
        JSONObject sent = ts.server.lastReceived(47);
        assertEquals(71, sent.getLong("grpId"));
        // gpu holds the path the server stored the upload under, and the bytes stored there must
        // equal the PNG written above.
        String path = sent.getString("gpu");
        org.junit.Assert.assertArrayEquals(bytes, MessengerActions.groupPictures(ts.server).get(path));
        // The screen's imgUrl, the local cover image and the server's group picture all end up
        // with that same path.
        assertTrue(ts.waitFor(() -> path.equals(activity.imgUrl), 20000));
        assertEquals(path, new GroupChatDao().getGroupCoverImage(71));
        assertEquals(path, MessengerActions.groups(ts.server).get(71L).picture);
    }
}
