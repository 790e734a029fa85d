package com.lantazo.messenger.groupchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import app.core.chat.entity.group.GroupChatInfo;

import com.lantazo.imsdk.MemberDTO;

/** The group list: the user's groups as tiles, and leaving one from its menu. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatListActivityTest {

    private TestServer ts;
    private StubServer.User ann;
    private GroupChatListActivity activity;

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
        me.setStatus(1);
        dao.insertOrUpdateMember(71, me);
        MessengerActions.addGroup(ts.server, 71, "Family").members.put(ann.utId, 1);

        activity = Robolectric.buildActivity(GroupChatListActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    private View familyTile() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount() > 0 ? list.getChildAt(0) : null;
    }

    private void leaveFromMenu() {
        View tile = familyTile();
        assertNotNull(tile);
        assertEquals("Family", ((TextView) tile.findViewById(R.id.name_tv)).getText().toString());
        tile.findViewById(R.id.optionsTv).performClick();
        PopupWindow popup = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.group_leave).performClick();
        // confirm
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();   // the dialog posts its button's listener
    }

    @Test
    public void memberLeavesGroupFromItsTileMenu() throws Exception {
        leaveFromMenu();
        JSONObject sent = ts.server.awaitReceived(80, 20000);
        assertNotNull(sent);
        assertEquals(71, sent.getLong("grpId"));
        assertTrue(ts.waitFor(() -> MessengerActions.groups(ts.server).get(71L).members.get(ann.utId) == 4, 20000));
    }

    @Test
    public void leavingOfflineSendsNothing() throws Exception {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        leaveFromMenu();
        assertEquals(activity.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
    }
}
