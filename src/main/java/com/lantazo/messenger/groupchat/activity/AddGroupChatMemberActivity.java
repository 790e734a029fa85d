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
import app.chat.info.ServerTimeSync;
import app.core.chat.database.GroupChatDao;
import app.core.chat.group.adapters.MemberSelectAdapter;
import app.core.chat.listener.CallSignaler;
import app.core.chat.message.ChatReceiveListener;
import app.core.chat.model.ChatMessage;
import app.core.user.session.UserSession;

import java.util.ArrayList;

/**
 * Picks friends who are not in the group ("tid", named "contactName") and adds them through the
 * chat server; the screen closes when the group comes back with them (54).
 */
public class AddGroupChatMemberActivity extends LocalizedActivity implements View.OnClickListener, CallSignaler, ChatReceiveListener {

    private MemberSelectAdapter adapter;
    private final ArrayList<Profile> friends = new ArrayList<>();
    private long groupId;
    private TextView memberCountView;
    private TextView doneButton;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_add_friend);
        groupId = getIntent().getLongExtra("tid", -1);
        ArrayList<Long> present = new ArrayList<>();
        for (MemberDTO member : new GroupChatDao().getAllPresentMembersOfGroup(groupId)) {
            present.add(member.getMemberIdentity());
        }
        for (ContactItem item : UserSession.getInstance(App.getContext()).getFriendListHelper().getFriendContactListWithOutSpecialContacts()) {
            if (!present.contains(item.getProfile().getUserTableId())) {
                friends.add(item.getProfile());
            }
        }
        RecyclerView memberRecycler = findViewById(R.id.group_friend_profile_recycler_view);
        memberRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberSelectAdapter(new ArrayList<Long>(), this, null);
        adapter.setAdapterData(friends, false);
        memberRecycler.setAdapter(adapter);
        ((FastScroller) findViewById(R.id.fast_scroller_group_chat_member)).setRecyclerView(memberRecycler);
        findViewById(R.id.global_searchView).setVisibility(View.GONE);

        TextView groupName = findViewById(R.id.tv_group_name);
        groupName.setVisibility(View.VISIBLE);
        groupName.setText(getIntent().getStringExtra("contactName"));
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
        setCount(0);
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
        for (Profile friend : friends) {
            if (adapter.getMSelectedIdList().contains(friend.getUserTableId())) {
                MemberDTO member = new MemberDTO();
                member.setMemberIdentity(friend.getUserTableId());
                member.setFullName(friend.getFullName());
                members.add(member);
            }
        }
        if (members.size() > 0) {
            progressBar.setVisibility(View.VISIBLE);
            doneButton.setEnabled(false);
            ServerTimeSync.getInstance().addGroupMembers(groupId, members);
        }
    }

    @Override
    public void onChatReceive(int action, ChatMessage message) {
        if (action == 54 && message.getTagId() == groupId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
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
