/*
 * Lists the support contacts the server returns and opens a one-to-one chat with whichever contact
 * is tapped. onCreate sends the request and keeps its packet ID. onReceivedMessage accepts only
 * the reply with that ID, parses it into parallel ID and name lists, and swaps them in on the UI
 * thread. The listener for action 30 is added in onCreate and removed in onDestroy with the same
 * array.
 */
package com.lantazo.messenger.helpdesc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.chat.info.ChatLauncher;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The help desk: the app's support contacts (30, "suLst"); a tap opens a chat with one.
 */
public class HelpDescActivity extends LocalizedActivity implements ActionReceiveListener {
    /**
     * The server action codes this screen listens for; the same array object is passed when adding
     * and removing the listener.
     */
    private final int[] actions = new int[]{30};
    /**
     * contactIds and contactNames are parallel: index i in each is the same contact, and a list
     * row's position indexes both.
     */
    private final ArrayList<Long> contactIds = new ArrayList<>();
    private final ArrayList<String> contactNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Empty until the request is sent; afterwards it is the client packet ID a reply must carry to
     * be used.
     */
    private String packetId = "";

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, HelpDescActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_desc);
        ((TextView) findViewById(R.id.tool_bar_title)).setText(R.string.help_desk);
        findViewById(R.id.toolbar_back).setOnClickListener(v -> finish());
        ListView listView = findViewById(R.id.help_desk_list);
        // The adapter shows contactNames itself, so refilling that list and notifying refreshes
        // the rows.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, contactNames);
        listView.setAdapter(adapter);
        // The tapped row's ID and name open the chat, together with the signed-in user's own table
        // ID.
        listView.setOnItemClickListener((parent, view, position, id) ->
                ChatLauncher.startSingleFriendChatActivity(this, contactIds.get(position), contactNames.get(position), false, false,
                        UserSession.getInstance(this).getUserTableId()));
        // The listener is registered before the request goes out.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        // The returned ID is what onReceivedMessage compares replies against.
        packetId = FriendRequestSender.getSpecialContactList();
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroy();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            // Messages for other packets arriving on action 30 are ignored.
            if (!packetId.equals(message.getClientPacketID())) {
                return;
            }
            JSONObject json = message.getJsonObject();
            // The list is used only when success is true; a failed or list-less reply leaves the
            // shown contacts unchanged.
            JSONArray list = json.optBoolean(JsonKeys.success, false) ? json.optJSONArray("suLst") : null;
            if (list == null) {
                return;
            }
            // New lists are built here, off the UI thread, and only swapped into the adapter's
            // backing lists on the UI thread.
            final ArrayList<Long> ids = new ArrayList<>();
            final ArrayList<String> names = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject contact = list.optJSONObject(i);
                // Entries that are not JSON objects are skipped in both lists at once, so the IDs
                // and names stay aligned.
                if (contact != null) {
                    // A missing utId becomes 0 and a missing name becomes an empty string.
                    ids.add(contact.optLong("utId"));
                    names.add(contact.optString(JsonKeys.NAME, ""));
                }
            }
            runOnUiThread(() -> {
                contactIds.clear();
                contactIds.addAll(ids);
                contactNames.clear();
                contactNames.addAll(names);
                adapter.notifyDataSetChanged();
            });
        } catch (Exception e) {
            // Any parse or processing error is only logged; the list keeps what it showed before.
            ShareHelper.printStackTrace("HelpDescActivity", e);
        }
    }
}
