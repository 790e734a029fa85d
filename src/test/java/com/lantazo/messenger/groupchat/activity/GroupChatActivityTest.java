/*
 * Tests the group chat screen against groups stored both on the phone and on the test server:
 * sending and receiving text, fetching members the phone lacks, sending a camera photo and calling
 * a member. setUp stores group 72 with ann and bob locally, adds the same group on the server with
 * member values 3 for ann and 1 for bob, and makes the activity manager report GroupChatActivity
 * as the top task. Each test builds the screen with the group's tid extra, then checks the list
 * text, the packets the server received and the local database. tearDown destroys any built screen
 * before stopping the server.
 */
package com.lantazo.messenger.groupchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.activity.SingleFriendChatActivityTest;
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
import org.robolectric.android.controller.ActivityController;

import app.core.chat.database.GroupChatDao;
import app.core.chat.entity.group.GroupChatInfo;

/** Group chat opened from the group list: Ann's message goes to the group, Bob's shows up. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {

    private TestServer ts;
    private StubServer.User ann;
    private StubServer.User bob;
    /**
     * Set by each test that builds the screen; tearDown uses it to run the lifecycle down to
     * destroy.
     */
    private ActivityController<GroupChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        ts.signIn(ann);
        GroupChatDao dao = new GroupChatDao();
        GroupChatInfo family = new GroupChatInfo();
        // Group 72 and both members, each with status 1, are stored locally, so the screen has its
        // members on opening.
        family.setTid(72);
        family.setTgn("Family");
        dao.insertOrUpdateGroup(family);
        for (StubServer.User u : new StubServer.User[]{ann, bob}) {
            MemberDTO m = new MemberDTO();
            m.setMemberIdentity(u.utId);
            m.setFullName(u.name);
            m.setStatus(1);
            dao.insertOrUpdateMember(72, m);
        }
        MessengerActions.Group g = MessengerActions.addGroup(ts.server, 72, "Family");
        // The server-side values differ per user; the second test checks that such a value reaches
        // the local member record.
        g.members.put(ann.utId, 3);
        g.members.put(bob.utId, 1);
        // The shadowed activity manager reports a single running task whose top activity is
        // GroupChatActivity.
        android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
        top.topActivity = new android.content.ComponentName(App.getContext(), GroupChatActivity.class);
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) App.getContext().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(top));
    }

    @After
    public void tearDown() {
        // Null when a test fails before building the screen, so the lifecycle runs only when there
        // is an activity.
        if (controller != null) {
            // Pause, stop and destroy run before ts.stop, so the activity ends while the server is
            // still up.
            controller.pause().stop().destroy();
        }
        ts.stop();
    }

    @Test
    public void messagesGoToTheGroupAndMembersMessagesShow() throws Exception {
        Intent intent = new Intent(App.getContext(), GroupChatActivity.class).putExtra("tid", 72L);
        controller = Robolectric.buildActivity(GroupChatActivity.class, intent).setup();
        GroupChatActivity activity = controller.get();

        ((EditText) activity.findViewById(R.id.chatMessage)).setText("hello family");
        activity.findViewById(R.id.sendBtn).performClick();
        RecyclerView list = activity.findViewById(R.id.recycle_main);
        // shownText from the one-to-one chat test reads the list's shown text; the sent message
        // must appear there before packet 8811 is awaited.
        assertTrue(ts.waitFor(() -> SingleFriendChatActivityTest.shownText(list).contains("hello family"), 15000));
        JSONObject sent = ts.server.awaitReceived(8811, 15000);
        assertNotNull(sent);
        // The packet for the sent text must carry grpId 72.
        assertEquals(72, sent.getLong("grpId"));

        // The server pushes to ann's app a packet with grpId 72, bob's id and a message, whose
        // text must then show in the same list.
        ts.server.send(ann, 8812, new JSONObject().put("grpId", 72).put("utId", bob.utId).put("pckIdMsg", "bob-g1")
                .put("msg", "hi all").put("mt", 2).put("pt", 6).put("tm", System.currentTimeMillis()));
        assertTrue(ts.waitFor(() -> SingleFriendChatActivityTest.shownText(list).contains("hi all"), 15000));
    }

    @Test
    public void groupWhoseMembersThisPhoneLacksIsFetchedAfterTheChatsAuth() throws Exception {
        // listed on this phone, but Ann was added on the server only
        GroupChatInfo friends = new GroupChatInfo();
        // Group 73 is stored locally with no members, while on the server bob has value 3 and ann
        // 1.
        friends.setTid(73);
        friends.setTgn("Friends");
        new GroupChatDao().insertOrUpdateGroup(friends);
        MessengerActions.Group g = MessengerActions.addGroup(ts.server, 73, "Friends");
        g.members.put(bob.utId, 3);
        g.members.put(ann.utId, 1);

        controller = Robolectric.buildActivity(GroupChatActivity.class, new Intent(App.getContext(), GroupChatActivity.class).putExtra("tid", 73L)).setup();
        // Both packet 134 and packet 8817 must reach the server; afterwards ann's member record
        // appears locally, bob's status is 3 as on the server, and ServerTimeSync counts group 73
        // as registered.
        assertNotNull(ts.server.awaitReceived(134, 15000));
        assertNotNull(ts.server.awaitReceived(8817, 15000));
        assertTrue(ts.waitFor(() -> new GroupChatDao().getGroupMemberByUserId(73, ann.utId) != null, 15000));
        assertEquals(3, new GroupChatDao().getGroupMemberByUserId(73, bob.utId).getStatus());
        assertTrue(app.chat.info.ServerTimeSync.getInstance().isRegisterGroup(73));
    }

    @Test
    public void photoFromTheCameraGoesToTheServerAndThenToTheGroup() throws Exception {
        assertEquals("", com.lantazo.utils.ServerUrls.fetchServerUrlWorksSuccess("test"));
        // A real 40x30 PNG is written to a temporary file so the upload has bytes to send;
        // deleteOnExit removes it when the JVM exits.
        java.io.File photo = java.io.File.createTempFile("party", ".png");
        photo.deleteOnExit();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(App.getContext(), GroupChatActivity.class).putExtra("tid", 72L);
        controller = Robolectric.buildActivity(GroupChatActivity.class, intent).setup();
        GroupChatActivity activity = controller.get();

        // as the photo/video screen hands the taken photo back
        com.lantazo.messenger.multimedia.MediaItem item = new com.lantazo.messenger.multimedia.MediaItem();
        item.setImagePath(photo.getAbsolutePath());
        item.setCaption("cake");
        java.util.ArrayList<com.lantazo.messenger.multimedia.MediaItem> items = new java.util.ArrayList<>();
        items.add(item);
        // onActivityResult is called directly with request code 1112 and an imgPaths list of one
        // MediaItem that carries the file path and the caption.
        activity.onActivityResult(1112, android.app.Activity.RESULT_OK, new Intent().putExtra("imgPaths", items));

        // The group packet is awaited first and the uploaded files are read afterwards, following
        // the order the test name gives: server upload, then group message.
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(8811) != null, 30000));
        java.util.Map<String, byte[]> files = MessengerActions.chatFiles(ts.server);
        // Exactly one file is uploaded; its key must be the u value inside the message JSON, and c
        // must hold the caption.
        assertEquals(1, files.size());
        JSONObject sent = ts.server.lastReceived(8811);
        assertEquals(72, sent.getLong("grpId"));
        // The packet must have mt 7, and its msg is itself a JSON string that is parsed next.
        assertEquals(7, sent.getInt("mt"));
        JSONObject text = new JSONObject(sent.getString("msg"));
        assertEquals(files.keySet().iterator().next(), text.getString("u"));
        assertEquals("cake", text.getString("c"));
        // The stored group message, found by the packet id, must have file_down_status 7.
        assertEquals(7, app.core.chat.db.ChatSmsDatabase.getChatSmsDatabaseInstance().getGroupChat(sent.getString("pckIdMsg")).getFile_down_status());
    }

    @Test
    public void callButtonOffersTheOtherMembersAndCallsThePickedOne() throws Exception {
        Intent intent = new Intent(App.getContext(), GroupChatActivity.class).putExtra("tid", 72L);
        controller = Robolectric.buildActivity(GroupChatActivity.class, intent).setup();
        controller.get().findViewById(R.id.chat_call_friend).performClick();

        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The dialog's view is the member list, laid out at a fixed size so its rows exist.
        RecyclerView members = (RecyclerView) org.robolectric.Shadows.shadowOf(dialog).getView();
        members.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        members.layout(0, 0, 1080, 1920);
        // Only one row shows: the list leaves out the signed-in user, so bob is the only choice in
        // this two-member group.
        assertEquals(1, members.getChildCount());
        assertEquals("Bob", ((android.widget.TextView) members.getChildAt(0).findViewById(R.id.tv_member_name)).getText().toString());
        members.getChildAt(0).performClick();

        // Packet 174 must name the picked member in futId with clMd 1, and the dialog must be
        // closed after the pick.
        JSONObject call = ts.server.awaitReceived(174, 15000);
        assertNotNull(call);
        assertEquals(bob.utId, call.getLong("futId"));
        assertEquals(1, call.getInt("clMd"));
        assertTrue(!dialog.isShowing());
    }
}
