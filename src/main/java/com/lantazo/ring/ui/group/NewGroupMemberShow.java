/*
 * Shows the first names from a member-list request for one circle. onCreate registers for action
 * 99 and then sends the request, keeping its packet id. onReceivedMessage ignores any message
 * whose client packet id does not match, then swaps the names in on the UI thread. The listener is
 * removed in onDestroy, and currentGroupId, being static, keeps the last opened circle after this
 * screen closes.
 */
package com.lantazo.ring.ui.group;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.localization.LocalizedActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The members of a circle (99); currentGroupId names the circle shown last.
 */
public class NewGroupMemberShow extends LocalizedActivity implements ActionReceiveListener {

    public static long currentGroupId;
    private static final int[] ACTIONS = {99};
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String pendingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "groupid" extra is tried first, then the groupKey extra, then 0.
        currentGroupId = getIntent().getLongExtra("groupid", getIntent().getLongExtra(JsonKeys.groupKey, 0));
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        setContentView(list);
        // Registered before the request is sent so an early answer is not missed.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(ACTIONS, this);
        // Only answers carrying this packet id are accepted; a null id makes every message be
        // ignored.
        pendingId = FriendRequestSender.getGroupmember(currentGroupId, 0L, 10L);
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(ACTIONS, this);
        super.onDestroy();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        JSONObject json = message.getJsonObject();
        if (json == null || pendingId == null || !pendingId.equals(message.getClientPacketID())) {
            return;
        }
        // Parsed into a separate list so the adapter's backing list is changed only inside
        // runOnUiThread.
        final ArrayList<String> found = new ArrayList<>();
        JSONArray members = json.optJSONArray(JsonKeys.groupMembers);
        for (int i = 0; members != null && i < members.length(); i++) {
            found.add(members.optJSONObject(i).optString(JsonKeys.firstName));
        }
        runOnUiThread(() -> {
            names.clear();
            names.addAll(found);
            adapter.notifyDataSetChanged();
        });
    }
}
