/*
 * onCreate lists the group's present members except the user, named through
 * ChatUtils.getGroupMemberName, and replaces the count line with a prompt. It then listens to
 * DataPacketQueueProcessor for member-status packets. addMemBer keeps at most one picked id.
 * onClick sends that id with the OWNER status. onReceivedMessage filters the packets for this
 * group's own answer and then either returns the result or re-enables Done for a retry.
 */
package com.lantazo.messenger.groupchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lantazo.baseclasses.Profile;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.ring.App;
import com.lantazo.vendor.R;

import app.chat.info.ChatServerRequests;
import app.chat.info.ChatUtils;
import app.chat.model.group.MemberStatus;
import app.core.chat.database.GroupChatDao;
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
public class AddOwnerActivity extends MemberPickerActivity implements ActionReceiveListener {

    /**
     * The same array is passed when registering and when unregistering, so the same action set is
     * removed.
     */
    private final int[] actionIds = {ChatServerRequests.ACTION_MEMBER_STATUS};
    private long groupId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getLongExtra("tid", -1);
        long me = UserSession.getInstance(App.getContext()).getUserTableId();
        ArrayList<Profile> members = new ArrayList<>();
        for (MemberDTO member : new GroupChatDao().getAllPresentMembersOfGroup(groupId)) {
            // The user is left out, so the owner cannot pick themself.
            if (member.getMemberIdentity() != me) {
                members.add(ChatUtils.getGroupMemberName(groupId, member.getMemberIdentity()));
            }
        }
        setUpPicker(members, new ArrayList<Long>(), getIntent().getStringExtra("contactName"));
        // setCount is overridden to do nothing, so the picker never overwrites this prompt.
        memberCountView.setText(R.string.group_pick_new_owner);
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.tv_done || adapter.getMSelectedIdList().isEmpty() || !checkOnline()) {
            return;
        }
        MemberDTO owner = new MemberDTO();
        // Index 0 is the only pick, because addMemBer trims the list to one id.
        owner.setMemberIdentity(adapter.getMSelectedIdList().get(0));
        owner.setStatus(MemberStatus.OWNER.getType());
        ArrayList<MemberDTO> change = new ArrayList<>();
        change.add(owner);
        progressBar.setVisibility(View.VISIBLE);
        doneButton.setEnabled(false);
        // The spinner stays up and Done stays disabled until onReceivedMessage gets the answer.
        ChatServerRequests.sendMemberChangedToAdminStatusPacket(getApplicationContext(), change, groupId);
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        // the server's answer to this change (other members' changes carry futId)
        if (message.getJsonObject() == null || message.getJsonObject().has("futId")
                || message.getJsonObject().optLong("grpId") != groupId) {
            // optLong gives 0 when "grpId" is missing, so such a packet would only match a groupId
            // of 0.
            return;
        }
        // A missing "sucs" counts as false. Then only the spinner hides and Done is re-enabled,
        // leaving the screen open to try again.
        final boolean done = message.getJsonObject().optBoolean("sucs");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                doneButton.setEnabled(true);
                if (done) {
                    // The caller reads "tid" to know which group to leave.
                    setResult(RESULT_OK, new Intent().putExtra("tid", groupId));
                    finish();
                }
            }
        });
    }

    /** The count line asks for the new owner instead. */
    @Override
    public void setCount(int count) {
    }

    /** One new owner: a second pick replaces the first. */
    @Override
    public void addMemBer(ArrayList<Profile> selected, String name) {
        ArrayList<Long> picked = adapter.getMSelectedIdList();
        // Once a second id is in the list, the one at index 0 is dropped and the list redrawn, so
        // one id remains for onClick to read.
        if (picked.size() > 1) {
            picked.remove(0);
            adapter.notifyDataSetChanged();
        }
    }
}
