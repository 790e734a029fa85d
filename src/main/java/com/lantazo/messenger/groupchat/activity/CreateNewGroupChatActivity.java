package com.lantazo.messenger.groupchat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.ring.App;
import com.lantazo.ringme.ContactItem;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.widgets.FastScroller;

import app.chat.info.ChatEventBus;
import app.chat.info.ChatLauncher;
import app.chat.info.ServerTimeSync;
import app.core.chat.group.adapters.MemberSelectAdapter;
import app.core.chat.listener.CallSignaler;
import app.core.chat.message.ChatReceiveListener;
import app.core.chat.model.ChatMessage;
import app.core.user.session.UserSession;

import java.util.ArrayList;

/**
 * Picks friends for a new group chat (the friend of a one-to-one chat, "friendId", comes picked).
 * Done asks the chat server for the group, with the user as its owner; when it is made (56) its
 * chat opens.
 */
public class CreateNewGroupChatActivity extends LocalizedActivity implements View.OnClickListener, CallSignaler, ChatReceiveListener {

    private MemberSelectAdapter adapter;
    private final ArrayList<Profile> friends = new ArrayList<>();
    private TextView memberCountView;
    private TextView doneButton;
    private ProgressBar progressBar;
    private boolean creating;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_add_friend);
        for (ContactItem item : UserSession.getInstance(App.getContext()).getFriendListHelper().getFriendContactListWithOutSpecialContacts()) {
            friends.add(item.getProfile());
        }
        ArrayList<Long> picked = new ArrayList<>();
        long friendId = getIntent().getLongExtra("friendId", 0);
        if (friendId > 0) {
            picked.add(friendId);
        }
        RecyclerView memberRecycler = findViewById(R.id.group_friend_profile_recycler_view);
        memberRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberSelectAdapter(picked, this, null);
        adapter.setAdapterData(friends, false);
        memberRecycler.setAdapter(adapter);
        ((FastScroller) findViewById(R.id.fast_scroller_group_chat_member)).setRecyclerView(memberRecycler);
        findViewById(R.id.global_searchView).setVisibility(View.GONE);

        memberCountView = findViewById(R.id.tv_grmem_count);
        progressBar = findViewById(R.id.pb_add_member);
        doneButton = findViewById(R.id.tv_done);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
        findViewById(R.id.actionbar_back_selection_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setCount(picked.size());
        ChatEventBus.getInstance().addActionReceiveListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatEventBus.getInstance().removeActionReceiveListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.tv_done) {
            return;
        }
        if (!NetworkUtils.isConnectedToInternet(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), getString(R.string.check_network), Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<MemberDTO> members = new ArrayList<>();
        // the group is named after its members, the user first
        StringBuilder name = new StringBuilder(UserSession.getInstance(App.getContext()).getUserProfile().getFullName());
        for (Profile friend : friends) {
            if (adapter.getMSelectedIdList().contains(friend.getUserTableId())) {
                MemberDTO member = new MemberDTO();
                member.setMemberIdentity(friend.getUserTableId());
                member.setFullName(friend.getFullName());
                members.add(member);
                name.append(", ").append(friend.getFullName());
            }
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

    @Override
    public void setCount(int count) {
        memberCountView.setText(getString(R.string.picked_count, count));
    }

    @Override
    public void addMemBer(ArrayList<Profile> selected, String name) {
        setCount(selected.size());
    }
}
