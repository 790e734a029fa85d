package com.lantazo.messenger.groupchat.activity;

import android.content.Intent;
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
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.widgets.FastScroller;

import app.chat.info.ChatServerRequests;
import app.chat.info.ChatUtils;
import app.chat.model.group.MemberStatus;
import app.core.chat.database.GroupChatDao;
import app.core.chat.group.adapters.MemberSelectAdapter;
import app.core.chat.listener.CallSignaler;
import app.core.model.ServerMessage;
import app.core.user.session.UserSession;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import java.util.ArrayList;

/**
 * The owner of a group ("tid", named "contactName") picks the member who owns it next, before
 * leaving. When the chat server has made that member owner (336), the screen answers OK with the
 * group's "tid", and its caller sends the leave.
 */
public class AddOwnerActivity extends LocalizedActivity implements View.OnClickListener, CallSignaler, ActionReceiveListener {

    private final int[] actionIds = {ChatServerRequests.ACTION_MEMBER_STATUS};
    private MemberSelectAdapter adapter;
    private long groupId;
    private TextView doneButton;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_add_friend);
        groupId = getIntent().getLongExtra("tid", -1);
        long me = UserSession.getInstance(App.getContext()).getUserTableId();
        ArrayList<Profile> members = new ArrayList<>();
        for (MemberDTO member : new GroupChatDao().getAllPresentMembersOfGroup(groupId)) {
            if (member.getMemberIdentity() != me) {
                members.add(ChatUtils.getGroupMemberName(groupId, member.getMemberIdentity()));
            }
        }
        RecyclerView memberRecycler = findViewById(R.id.group_friend_profile_recycler_view);
        memberRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberSelectAdapter(new ArrayList<Long>(), this, null);
        adapter.setAdapterData(members, false);
        memberRecycler.setAdapter(adapter);
        ((FastScroller) findViewById(R.id.fast_scroller_group_chat_member)).setRecyclerView(memberRecycler);
        findViewById(R.id.global_searchView).setVisibility(View.GONE);

        TextView groupName = findViewById(R.id.tv_group_name);
        groupName.setVisibility(View.VISIBLE);
        groupName.setText(getIntent().getStringExtra("contactName"));
        ((TextView) findViewById(R.id.tv_grmem_count)).setText(R.string.group_pick_new_owner);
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
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.tv_done || adapter.getMSelectedIdList().isEmpty()) {
            return;
        }
        if (!NetworkUtils.isConnectedToInternet(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), getString(R.string.check_network), Toast.LENGTH_SHORT).show();
            return;
        }
        MemberDTO owner = new MemberDTO();
        owner.setMemberIdentity(adapter.getMSelectedIdList().get(0));
        owner.setStatus(MemberStatus.OWNER.getType());
        ArrayList<MemberDTO> change = new ArrayList<>();
        change.add(owner);
        progressBar.setVisibility(View.VISIBLE);
        doneButton.setEnabled(false);
        ChatServerRequests.sendMemberChangedToAdminStatusPacket(getApplicationContext(), change, groupId);
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        // the server's answer to this change (other members' changes carry futId)
        if (message.getJsonObject() == null || message.getJsonObject().has("futId")
                || message.getJsonObject().optLong("grpId") != groupId) {
            return;
        }
        final boolean done = message.getJsonObject().optBoolean("sucs");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                doneButton.setEnabled(true);
                if (done) {
                    setResult(RESULT_OK, new Intent().putExtra("tid", groupId));
                    finish();
                }
            }
        });
    }

    @Override
    public void setCount(int count) {
    }

    /** One new owner: a second pick replaces the first. */
    @Override
    public void addMemBer(ArrayList<Profile> selected, String name) {
        ArrayList<Long> picked = adapter.getMSelectedIdList();
        if (picked.size() > 1) {
            picked.remove(0);
            adapter.notifyDataSetChanged();
        }
    }
}
