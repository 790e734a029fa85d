/*
 * Walks through circles from the hub's drawer against a stub server, with Ann signed in and Bob as
 * a second user. openCircles clicks the hub's circle entry and builds the list screen from the
 * intent it started. openCircle first stores circle 77 in Ann's server data, then opens the list
 * and taps its row to reach the circle's page. The circles field keeps that list screen alive, so
 * a later test can read its row. The tests create a circle, show and delete one as its owner, and
 * add a friend to one, checking server requests and screen state each time.
 */
package com.lantazo.ring.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;
import com.lantazo.vendor.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Circles, from the hub's drawer: the list (70), a new circle (50), a circle's page (52, 99) and deleting it (152). */
@RunWith(RobolectricTestRunner.class)
public class CircleParentActivityTest {

    private TestServer ts;
    private StubServer.User ann;
    private StubServer.User bob;
    /**
     * Set only by openCircle; the last test reads the list it holds, while the first test uses a
     * local of the same name instead.
     */
    private CircleParentActivity circles;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        ann = ts.server.addUser("Ann", "880", "1711000002", "pass1234");
        bob = ts.server.addUser("Bob", "880", "1711000003", "pass1234");
        ts.signIn(ann);
        SettingsConstants.groupHolder = new GroupData(); // as a sign-in does
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    private CircleParentActivity openCircles() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops activities started during the hub's setup, so the next started activity is the one
        // from the circle click.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.ring_id_circle_layout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CircleParentActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CircleParentActivity.class, next).setup().get();
    }

    @Test
    public void newCircleButtonMakesACircleThatTheListShows() throws Exception {
        CircleParentActivity circles = openCircles();
        // The list's request for circles must arrive before the new-circle button is pressed.
        assertNotNull(ts.server.awaitReceived(70, 20000));
        circles.findViewById(R.id.right_menu_btn).performClick();
        Intent next = shadowOf(circles).getNextStartedActivity();
        assertEquals(CreateGroupActivity.class.getName(), next.getComponent().getClassName());

        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class, next).setup().get();
        ((EditText) create.findViewById(R.id.create_group_name)).setText("Shop staff");
        create.findViewById(R.id.create_group_done).performClick();
        // The create request must carry the typed name in gNm.
        assertEquals("Shop staff", ts.server.awaitReceived(50, 20000).getString("gNm"));
        final ListView list = circles.findViewById(R.id.group_list);
        // The circle list screen, still open, must grow to one row without being reopened.
        assertTrue(ts.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 20000));
    }

    /** Ann's circle "Shop staff" (77) of these members, opened from its row in the circle list. */
    private GroupMainActivity openCircle(JSONArray members) throws Exception {
        // Written before the list opens, so the list request returns this one circle. msgCnt is
        // set to the number of members passed in.
        ann.data.put("groups", new JSONArray().put(new JSONObject().put("grpId", 77L).put("gNm", "Shop staff")
                .put("sAd", String.valueOf(ann.ringId)).put("msgCnt", members.length()).put("ut", 1L).put("mbrs", members)));
        circles = openCircles();
        final ListView list = circles.findViewById(R.id.group_list);
        assertTrue(ts.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 20000));
        // Position 0 is the only row, as the wait above ensures.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(circles).getNextStartedActivity();
        assertEquals(GroupMainActivity.class.getName(), next.getComponent().getClassName());
        GroupMainActivity circle = Robolectric.buildActivity(GroupMainActivity.class, next).setup().get();
        final TextView name = circle.findViewById(R.id.tv_gp_name);
        // The name is polled because it may be shown only after setup.
        assertTrue(ts.waitFor(() -> "Shop staff".contentEquals(name.getText()), 20000));
        return circle;
    }

    /** The only child of a screen that shows one list. */
    private static ListView listOf(android.app.Activity screen) {
        return (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void circleRowOpensTheCircleWithItsMembersAndItsOwnerDeletesIt() throws Exception {
        GroupMainActivity circle = openCircle(new JSONArray().put(ann.utId).put(bob.utId));
        // The page fragment sits in the content container; its members and settingsMenu fields are
        // read directly.
        GroupMainFragment page = (GroupMainFragment) circle.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Two members are expected: Ann and Bob, as passed to openCircle.
        assertTrue(ts.waitFor(() -> page.members.size() == 2, 20000));
        assertNotNull(((RecyclerView) circle.findViewById(R.id.rvfeedList)).getAdapter());
        // "+N" lists the circle's members
        circle.findViewById(R.id.tv_no_Of_GroupMember).performClick();
        // The member screen is built from the intent the "+N" click started.
        NewGroupMemberShow all = Robolectric.buildActivity(NewGroupMemberShow.class, shadowOf(circle).getNextStartedActivity()).setup().get();
        assertTrue(ts.waitFor(() -> listOf(all).getCount() == 2, 20000));

        circle.findViewById(R.id.img_view_circle_settings).performClick();
        // The delete item must be visible to Ann before it is triggered.
        assertTrue(page.settingsMenu.getMenu().findItem(R.id.circle_delete).isVisible());
        page.settingsMenu.getMenu().performIdentifierAction(R.id.circle_delete, 0);
        // This test confirms the delete with the dialog's negative button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(ts.waitFor(() -> ts.server.lastReceived(152) != null, 20000));
        // The delete request must name 77, the id stored by openCircle.
        assertEquals(77L, ts.server.lastReceived(152).getLong("grpId"));
        assertTrue(ts.waitFor(circle::isFinishing, 20000));
        // After the delete, the page finishes and starts the circle list again.
        assertEquals(CircleParentActivity.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
        // The circle must be gone from Ann's data. Bob may never have had a groups entry, hence
        // the empty default.
        assertEquals(0, ((JSONArray) ann.data.get("groups")).length());
        assertEquals(0, ((JSONArray) bob.data.getOrDefault("groups", new JSONArray())).length());
    }

    @Test
    public void ownersUpdateCircleAddsAFriendThatTheCircleListCounts() throws Exception {
        // Friendship is set both ways, so Bob becomes Ann's only friend.
        ann.friends.put(bob.utId, 1);
        bob.friends.put(ann.utId, 1);
        // The circle starts with Ann alone, so adding Bob should bring the count to two.
        GroupMainActivity circle = openCircle(new JSONArray().put(ann.utId));
        // the hub fetches the friend list once signed in
        assertTrue(ts.waitFor(() -> app.core.user.session.UserSession.getInstance(circle).isFriend(bob.utId), 20000));
        GroupMainFragment page = (GroupMainFragment) circle.getSupportFragmentManager().findFragmentById(android.R.id.content);
        circle.findViewById(R.id.img_view_circle_settings).performClick();
        // circle_update is triggered through the fragment's popup menu instead of by clicking a
        // view.
        page.settingsMenu.getMenu().performIdentifierAction(R.id.circle_update, 0);
        Intent next = shadowOf(circle).getNextStartedActivity();
        assertEquals(AddGroupMemberActivity.class.getName(), next.getComponent().getClassName());
        AddGroupMemberActivity add = Robolectric.buildActivity(AddGroupMemberActivity.class, next).setup().get();
        // Bob, Ann's only friend, must be the first entry.
        assertEquals("Bob", listOf(add).getAdapter().getItem(0));
        listOf(add).performItemClick(null, 0, 0);

        // circles is the list screen opened by openCircle, still alive behind the circle page.
        final ListView list = circles.findViewById(R.id.group_list);
        // The row view is built anew from the adapter on each poll, so its text reflects current
        // data. "2 members" means Ann plus Bob.
        assertTrue(ts.waitFor(() -> "2 members".contentEquals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.noOfMembers)).getText()), 20000));
    }
}
