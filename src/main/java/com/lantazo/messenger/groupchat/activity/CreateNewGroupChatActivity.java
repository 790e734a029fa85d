package com.lantazo.messenger.groupchat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lantazo.baseclasses.Profile;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.ring.App;
import com.lantazo.ringme.ContactItem;
import com.lantazo.vendor.R;

import app.chat.info.ChatEventBus;
import app.chat.info.ChatLauncher;
import app.chat.info.ServerTimeSync;
import app.core.chat.message.ChatReceiveListener;
import app.core.chat.model.ChatMessage;
import app.core.user.session.UserSession;

import java.util.ArrayList;

/**
 * Picks friends for a new group chat (the friend of a one-to-one chat, "friendId", comes picked).
 * Done asks the chat server for the group, with the user as its owner; when it is made (56) its
 * chat opens.
 */
public class CreateNewGroupChatActivity extends MemberPickerActivity implements ChatReceiveListener {

    private boolean creating;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Profile> friends = new ArrayList<>();
        for (ContactItem item : UserSession.getInstance(App.getContext()).getFriendListHelper().getFriendContactListWithOutSpecialContacts()) {
            friends.add(item.getProfile());
        }
        ArrayList<Long> picked = new ArrayList<>();
        long friendId = getIntent().getLongExtra("friendId", 0);
        if (friendId > 0) {
            picked.add(friendId);
        }
        setUpPicker(friends, picked, null);
        ChatEventBus.getInstance().addActionReceiveListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatEventBus.getInstance().removeActionReceiveListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.tv_done || !checkOnline()) {
            return;
        }
        ArrayList<MemberDTO> members = getPickedMembers();
        // the group is named after its members, the user first
        StringBuilder name = new StringBuilder(UserSession.getInstance(App.getContext()).getUserProfile().getFullName());
        for (MemberDTO member : members) {
            name.append(", ").append(member.getFullName());
        }
        // the user and two friends at least, as a group chat needs
        if (members.size() < 2) {
            Toast.makeText(getApplicationContext(), getString(R.string.group_minimum_member), Toast.LENGTH_SHORT).show();
            return;
        }
        creating = true;
        progressBar.setVisibility(View.VISIBLE);
        doneButton.setEnabled(false);
        ServerTimeSync.getInstance().createGroup(name.toString(), members);
    }

    @Override
    public void onChatReceive(int action, final ChatMessage message) {
        if (action == 56 && creating) {
            creating = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChatLauncher.startGroupChatActivity(CreateNewGroupChatActivity.this, message.getTagId(), false);
                    finish();
                }
            });
        }
    }
}
