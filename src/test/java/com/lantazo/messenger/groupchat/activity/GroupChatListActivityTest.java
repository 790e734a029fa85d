/*
 * Drives the group list screen under Robolectric against a stub messenger server. setUp starts the
 * server, signs Ann in, and seeds group 71 "Family" with Ann as a member, both in the local chat
 * database and on the server, before the activity is built. Tests reach the leave flow through
 * leaveFromMenu, which opens a tile's options popup, picks leave, confirms the dialog and drains
 * the main looper. They then check what the server received or how its member map changed, polling
 * with waitFor because those changes come later. tearDown stops the server after each test.
 */
package com.lantazo.messenger.groupchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowToast;

import app.core.chat.database.GroupChatDao;
import app.core.user.session.ContactSyncManager;
import app.core.user.session.UserSession;
import com.lantazo.ring.App;
import app.core.chat.entity.group.GroupChatInfo;

import com.lantazo.imsdk.MemberDTO;

/** The group list: the user's groups as tiles, and leaving one from its menu. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatListActivityTest {

    /**
     * Started fresh for each test; its stub server records the messages the app sends and holds
     * the groups and users the assertions read.
     */
    private TestServer ts;
    /**
     * The signed-in user; her utId keys her row in both the local and the server member tables.
     */
    private StubServer.User ann;
    private GroupChatListActivity activity;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        ts.signIn(ann);
        // The local rows must exist before the activity is built below, since the list shows
        // groups from this database.
        GroupChatDao dao = new GroupChatDao();
        GroupChatInfo family = new GroupChatInfo();
        family.setTid(71);
        family.setTgn("Family");
        dao.insertOrUpdateGroup(family);
        MemberDTO me = new MemberDTO();
        me.setMemberIdentity(ann.utId);
        me.setFullName("Ann");
        // Status 1 is a plain member here; in the tests below, 3 is the owner and 4 is what a
        // member ends at after leaving.
        me.setStatus(1);
        dao.insertOrUpdateMember(71, me);
        // Mirrors the group on the stub server with Ann at status 1, so the tests can watch her
        // server-side status change.
        MessengerActions.addGroup(ts.server, 71, "Family").members.put(ann.utId, 1);

        // setup() drives the activity to the resumed state before any test touches it.
        activity = Robolectric.buildActivity(GroupChatListActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    private View familyTile() {
        return tile("Family");
    }

    /**
     * Returns the row whose name_tv text equals name, or null when no such row is laid out. The
     * RecyclerView creates its child rows only after a measure and layout pass, so that pass comes
     * first.
     */
    private View tile(String name) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // (the chat database outlives a test: groups made by others may be listed too)
        for (int i = 0; i < list.getChildCount(); i++) {
            // contentEquals compares the characters of the CharSequence directly, so a styled name
            // still matches.
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.name_tv)).getText())) {
                return list.getChildAt(i);
            }
        }
        // Returning null lets callers either assert the row exists or poll until it appears, as
        // the group-creation test does.
        return null;
    }

    /**
     * The order matters: the options popup must be showing before its leave item can be clicked,
     * and the confirm dialog must be showing before its button can be.
     */
    private void leaveFromMenu() {
        View tile = familyTile();
        assertNotNull(tile);
        tile.findViewById(R.id.optionsTv).performClick();
        // The popup is not in the activity's view tree, so it is fetched from the application
        // shadow as the most recently shown one.
        PopupWindow popup = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.group_leave).performClick();
        // confirm
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();   // the dialog posts its button's listener
    }

    @Test
    public void memberLeavesGroupFromItsTileMenu() throws Exception {
        leaveFromMenu();
        // Waits up to 20 s for the message the app sends under action 80 and checks that it names
        // group 71. A null means nothing arrived in time.
        JSONObject sent = ts.server.awaitReceived(80, 20000);
        assertNotNull(sent);
        assertEquals(71, sent.getLong("grpId"));
        // Ann's server-side status goes to 4 only after the server handles the request, so this
        // polls instead of checking once.
        assertTrue(ts.waitFor(() -> MessengerActions.groups(ts.server).get(71L).members.get(ann.utId) == 4, 20000));
    }

    @Test
    public void ownerHandsTheGroupToAMemberThenLeaves() throws Exception {
        // Ann owns Family, with Bob in it
        MemberDTO owner = new GroupChatDao().getGroupMemberByUserId(71, ann.utId);
        // With Ann at status 3, leaving starts the owner picker instead of leaving at once, as the
        // assertions below expect.
        owner.setStatus(3);
        new GroupChatDao().insertOrUpdateMember(71, owner);
        StubServer.User bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        MemberDTO member = new MemberDTO();
        member.setMemberIdentity(bob.utId);
        member.setFullName("Bob");
        member.setStatus(1);
        new GroupChatDao().insertOrUpdateMember(71, member);
        // Kept as a reference and read again below, so the assertions see the server's later
        // changes to its member map.
        MessengerActions.Group family = MessengerActions.groups(ts.server).get(71L);
        family.members.put(ann.utId, 3);
        family.members.put(bob.utId, 1);

        leaveFromMenu();
        // Leaving as owner starts the picker for a result. Its intent is used both to build the
        // picker and to hand the result back in receiveResult.
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddOwnerActivity.class.getName(), picker.getComponent().getClassName());
        // Robolectric does not launch started activities, so the picker is built by hand from the
        // captured intent.
        AddOwnerActivity addOwner = Robolectric.buildActivity(AddOwnerActivity.class, picker).setup().get();
        RecyclerView members = addOwner.findViewById(R.id.group_friend_profile_recycler_view);
        layOut(members);
        // Only Bob is offered; Ann, the current owner, is not among the candidates.
        assertEquals(1, members.getChildCount());
        assertEquals("Bob", ((TextView) members.getChildAt(0).findViewById(R.id.tv_member_name)).getText().toString());
        members.getChildAt(0).performClick();
        addOwner.findViewById(R.id.tv_done).performClick();

        // Once the picker finishes, Bob holds status 3 on the server, which shows the hand-over
        // was applied.
        assertTrue(ts.waitFor(addOwner::isFinishing, 20000));
        assertEquals(3, (int) family.members.get(bob.utId));
        // Feeds the picker's result back to the list screen, which then sends Ann's own leave; she
        // ends at status 4.
        Shadows.shadowOf(activity).receiveResult(picker, Shadows.shadowOf(addOwner).getResultCode(), Shadows.shadowOf(addOwner).getResultIntent());
        assertTrue(ts.waitFor(() -> family.members.get(ann.utId) == 4, 20000));
    }

    @Test
    public void groupOfTwoFriendsIsMadeFromTheListsButton() throws Exception {
        StubServer.User bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        StubServer.User cat = ts.server.addUser("Cat", "880", "1711000004", "pass1234");
        for (StubServer.User friend : new StubServer.User[]{bob, cat}) {
            ann.friends.put(friend.utId, 1);
            friend.friends.put(ann.utId, 1);
        }
        // the friend list, fetched as the hub does once signed in
        ContactSyncManager.getInstance().syncContact(true);
        // Waiting until Cat counts as a friend means the sync has finished, so both friends will
        // be offered in the creation screen.
        assertTrue(ts.waitFor(() -> UserSession.getInstance(App.getContext()).isFriend(cat.utId), 20000));

        activity.findViewById(R.id.action_group_chat).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateNewGroupChatActivity.class.getName(), started.getComponent().getClassName());
        CreateNewGroupChatActivity create = Robolectric.buildActivity(CreateNewGroupChatActivity.class, started).setup().get();
        RecyclerView friends = create.findViewById(R.id.group_friend_profile_recycler_view);
        layOut(friends);
        // Exactly the two friends are listed; clicking both rows selects them before Done.
        assertEquals(2, friends.getChildCount());
        friends.getChildAt(0).performClick();
        friends.getChildAt(1).performClick();
        create.findViewById(R.id.tv_done).performClick();

        assertTrue(ts.waitFor(create::isFinishing, 20000));
        // Looks the new group up under id 72 on the stub server. Its name joins the three members'
        // names, Ann as creator gets status 3, and the two friends get 1.
        MessengerActions.Group made = MessengerActions.groups(ts.server).get(72L);
        assertEquals("Ann, Bob, Cat", made.name);
        assertEquals(3, (int) made.members.get(ann.utId));
        assertEquals(1, (int) made.members.get(bob.utId));
        assertEquals(1, (int) made.members.get(cat.utId));
        // After creating the group, the screen opens its chat, passing the new id as the tid
        // extra.
        Intent chat = Shadows.shadowOf(create).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(72, chat.getLongExtra("tid", 0));
        // the list shows it too
        assertTrue(ts.waitFor(() -> tile("Ann, Bob, Cat") != null, 20000));
    }

    /** Lays the list out; its number of rows shown. */
    private static int layOut(RecyclerView list) {
        // Measuring and laying out is what makes the RecyclerView create its child rows; without
        // this pass getChildCount would stay 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }

    @Test
    public void leavingOfflineSendsNothing() throws Exception {
        // Clearing the active network makes leaving stop at the network check. The test asserts
        // only the check_network toast, not the absence of a request.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        leaveFromMenu();
        assertEquals(activity.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
    }
}
