/*
 * Lists the session's friends by name and, on a tap, sends a request adding that friend to the
 * group whose id came in the intent, then closes. Before finishing it leaves the pick in
 * FriendSelectionHolder and in ShareHelper's static fields, which is how another screen learns
 * what was added.
 */
package com.lantazo.ring.ui.group;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringme.ContactItem;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.localization.LocalizedActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Adds a friend to a circle (356 with the new member); the circle list adds the picked friend
 * when it is shown again.
 */
public class AddGroupMemberActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, groupId is 0 and is still sent.
        final long groupId = getIntent().getLongExtra(JsonKeys.groupKey, 0);
        // The names are built from this same list in order, so a tapped position indexes the
        // matching friend.
        final ArrayList<ContactItem> friends = UserSession.getInstance(this).getFriendListHelper().getFriendContactList();
        ArrayList<String> names = new ArrayList<>();
        for (ContactItem item : friends) {
            names.add(item.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Profile friend = friends.get(position).getProfile();
            try {
                // The member carries the identity under userTableId and the table id under "utId",
                // and is never marked admin here.
                JSONObject member = new JSONObject().put(JsonKeys.userTableId, friend.getUserIdentity()).put("utId", friend.getUserTableId())
                        .put(JsonKeys.admin, false).put(JsonKeys.firstName, friend.getFullName());
                JSONObject json = FriendRequestSender.newRequest(356).put(JsonKeys.groupKey, groupId).put(JsonKeys.groupMembers, new JSONArray().put(member));
                FriendRequestSender.send(4, json);
            } catch (Exception e) {
                // A failed build or send is only logged; the local state below is still set and
                // the screen still closes.
                ShareHelper.printStackTrace("AddGroupMemberActivity", e);
            }
            // Cleared first so the holder holds only this one friend, matching the single false
            // flag put in newMemberAdminFlags.
            FriendSelectionHolder.getAllSelectedFriend().clear();
            FriendSelectionHolder.getAllSelectedFriend().add(friend);
            ShareHelper.newMemberAdminFlags = new ArrayList<>();
            ShareHelper.newMemberAdminFlags.add(false);
            ShareHelper.selectedGroupId = groupId;
            ShareHelper.groupMembersAdded = true;
            finish();
        });
        setContentView(list);
    }
}
