/*
 * Base for the profile list screens. Subclasses supply action(), request() and title(). onCreate
 * builds a progress bar, an empty-text view and a RecyclerView in code, registers for the action
 * and sends the request. onReceivedMessage accepts only the reply that carries the stored packet
 * id, parses "contactList" into Profiles and swaps them into the shared list the adapter reads.
 */
package com.lantazo.ring.profile.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.profile.ui.contacts.NewFriendsContactAdapter;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A list of people a profile screen opens (friends, mutual friends, followers, collectors): asks
 * the server once and shows the "contactList" of the reply as contact rows.
 */
abstract class ProfileListActivity extends LocalizedActivity implements ActionReceiveListener {
    /**
     * The adapter holds this same list, so changing it and calling notifyDataSetChanged updates
     * the rows.
     */
    private final ArrayList<Profile> profiles = new ArrayList<>();
    private NewFriendsContactAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * Starts as an empty string so equals() in onReceivedMessage can run before a request id is
     * stored.
     */
    private String requestId = "";

    /** The reply action of the list request. */
    abstract int action();

    /** Sends the list request; returns its packet id. */
    abstract String request();

    abstract String title();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        progressBar = new ProgressBar(this);
        emptyView = new TextView(this);
        emptyView.setText(R.string.profile_list_empty);
        emptyView.setVisibility(View.GONE);
        RecyclerView list = new RecyclerView(this);
        list.setId(R.id.profile_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewFriendsContactAdapter(this, false, profiles);
        list.setAdapter(adapter);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        setTitle(title());
        // The listener is registered before the request goes out so a fast reply is not missed.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(new int[]{action()}, this);
        requestId = request();
    }

    @Override
    protected void onDestroy() {
        // Unregistering with the same action removes this screen from the processor once it is
        // destroyed.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(new int[]{action()}, this);
        super.onDestroy();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        JSONObject json = message.getJsonObject();
        // Replies with another action, or to another request of the same action (such as from a
        // second open list), are ignored.
        if (json == null || message.getAction() != action() || !requestId.equals(message.getClientPacketID())) {
            return;
        }
        final ArrayList<Profile> received = new ArrayList<>();
        // A reply without success, or without "contactList", parses to an empty list, which shows
        // the empty text.
        JSONArray array = json.optBoolean(JsonKeys.success) ? json.optJSONArray("contactList") : null;
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            Profile p = new Profile();
            p.setUserTableId(o.optLong("utId"));
            p.setUserIdentity(o.optString("uId"));
            p.setFirstName(o.optString("fn"));
            p.setImagePath(o.optString("prIm"));
            p.setFriendShipStatus(o.optInt("frnS"));
            // A missing "pType" counts as a user profile (1).
            p.setProfileType(o.optInt("pType", 1));
            received.add(p);
        }
        // The rows are parsed on the calling thread. The views and the adapter's list change only
        // on the UI thread.
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            // The list is replaced rather than appended to, so a second matching reply does not
            // duplicate rows.
            profiles.clear();
            profiles.addAll(received);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(received.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }
}
