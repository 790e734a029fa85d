/*
 * onCreate collects the ids of the group's present members and keeps only the friends not among
 * them. It hands those friends to the picker with nothing pre-picked, then registers on
 * ChatEventBus. Done sends the picked members through ServerTimeSync. A later group event for this
 * group ends the screen, and onDestroy unregisters the listener.
 */
package com.lantazo.messenger.groupchat.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lantazo.baseclasses.Profile;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.ring.App;
import com.lantazo.ringme.ContactItem;
import com.lantazo.vendor.R;

import app.chat.info.ChatEventBus;
import app.chat.info.ServerTimeSync;
import app.core.chat.database.GroupChatDao;
import app.core.chat.message.ChatReceiveListener;
import app.core.chat.model.ChatMessage;
import app.core.user.session.UserSession;

import java.util.ArrayList;

/**
 * Picks friends who are not in the group ("tid", named "contactName") and adds them through the
 * chat server; the screen closes when the group comes back with them (54).
 */
public class AddGroupChatMemberActivity extends MemberPickerActivity implements ChatReceiveListener {

    private long groupId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // groupId becomes -1 when the intent has no "tid".
        groupId = getIntent().getLongExtra("tid", -1);
        ArrayList<Long> present = new ArrayList<>();
        for (MemberDTO member : new GroupChatDao().getAllPresentMembersOfGroup(groupId)) {
            present.add(member.getMemberIdentity());
        }
        ArrayList<Profile> friends = new ArrayList<>();
        for (ContactItem item : UserSession.getInstance(App.getContext()).getFriendListHelper().getFriendContactListWithOutSpecialContacts()) {
            // The long id is boxed, and Long.equals compares values, so contains matches by id.
            if (!present.contains(item.getProfile().getUserTableId())) {
                friends.add(item.getProfile());
            }
        }
        setUpPicker(friends, new ArrayList<Long>(), getIntent().getStringExtra("contactName"));
        ChatEventBus.getInstance().addActionReceiveListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from calling, and holding, a destroyed activity.
        ChatEventBus.getInstance().removeActionReceiveListener(this);
    }

    @Override
    public void onClick(View view) {
        // When checkOnline() returns false, nothing is sent.
        if (view.getId() != R.id.tv_done || !checkOnline()) {
            return;
        }
        ArrayList<MemberDTO> members = getPickedMembers();
        // With nothing picked, no request is sent and the button stays enabled.
        if (members.size() > 0) {
            progressBar.setVisibility(View.VISIBLE);
            // Disabled so a second tap cannot send the same add again while waiting for the
            // server.
            doneButton.setEnabled(false);
            ServerTimeSync.getInstance().addGroupMembers(groupId, members);
        }
    }

    @Override
    public void onChatReceive(int action, ChatMessage message) {
        // Events for other groups are ignored. finish() is posted through runOnUiThread, so it
        // runs on the UI thread whichever thread delivers the event.
        if (action == 54 && message.getTagId() == groupId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }
}
