/*
 * Runs the agent vote screen: it lists the agents the user voted for and sends a vote for a chosen
 * ring id. A ring id can come from the list header, a scan result or a search result
 * (onActivityResult). onCreate registers the screen with the DataPacketQueueProcessor singleton
 * for both actions and asks for the list. Each request stores the client packet id it returns. A
 * reply updates the screen only if it carries the latest stored id. A successful vote clears the
 * selection and loads the list again, so the new vote shows up.
 */
package com.lantazo.ring.agent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.ring.agent.listener.VoteListener;
import com.lantazo.ring.agent.vote.AgentVoteAdapter;
import com.lantazo.ringMarketPlace.presentation.BarcodeScanningActivity;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.model.ReferralItem;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The agent vote screen: the agents the user voted for (the first is his agent) under a header
 * where he enters, scans or searches an agent's ring id and votes (1057). The list is action 1056.
 */
public class AgentVoteActivity extends LocalizedActivity implements VoteListener, ActionReceiveListener {
    /**
     * onActivityResult reads a scanned ring id under this code and a searched profile under
     * SEARCH_REQUEST_CODE, so whatever opens those screens from here must pass these codes.
     */
    public static final int SCAN_REQUEST_CODE = 1016;
    public static final int SEARCH_REQUEST_CODE = 1017;
    static final int ACTION_MY_AGENTS = 1056;
    static final int ACTION_VOTE = 1057;

    /**
     * The same array is used to add and to remove the listener, so exactly the actions registered
     * in onCreate are unregistered in onDestroy.
     */
    private final int[] actions = {ACTION_MY_AGENTS, ACTION_VOTE};
    private AgentVoteAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Empty until the first request. Each new request overwrites the id, so a reply to an older
     * request no longer matches and is ignored.
     */
    private String listPacketId = "";
    private String votePacketId = "";

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AgentVoteActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        RecyclerView list = new RecyclerView(this);
        list.setId(R.id.agent_vote_list);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        setTitle(R.string.agent_vote_title);

        adapter = new AgentVoteAdapter(this, this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // With the header shown, the user can enter a ring id that onVote then receives.
        adapter.setShouldShowHeader(true);
        // Registering before the first request means its reply cannot arrive while no listener is
        // in place.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        loadAgents();
    }

    @Override
    protected void onDestroy() {
        // Without this, the singleton would keep a reference to the finished activity and keep
        // delivering replies to it.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroy();
    }

    private void loadAgents() {
        // When offline, only a toast is shown: no request is sent, the progress bar stays hidden
        // and listPacketId keeps its previous value.
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The returned id is what onReceivedMessage compares against to accept the list reply.
        listPacketId = FriendRequestSender.getMyVotedAgents();
    }

    @Override
    public void onVote(String ringId) {
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Same pattern as loadAgents; the stored id makes only this vote's reply hide the progress
        // bar and show its message.
        votePacketId = FriendRequestSender.sendAgentVoteRequest(ringId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data is ignored for both request codes, so the current
        // selection stays.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == SCAN_REQUEST_CODE) {
            String ringId = data.getStringExtra(BarcodeScanningActivity.EXTRA_SCAN_RESULT);
            // An empty scan result is ignored rather than clearing a ring id the user already
            // entered.
            if (!TextUtils.isEmpty(ringId)) {
                adapter.setSelectedRingID(ringId);
            }
        } else if (requestCode == SEARCH_REQUEST_CODE) {
            // The search screen returns a Profile under this key; its user identity becomes the
            // selected ring id.
            Profile profile = (Profile) data.getSerializableExtra("USER_SEARCH_PROFILE");
            if (profile != null) {
                adapter.setSelectedRingID(profile.getUserIdentity());
            }
        }
    }

    /**
     * Replies come on the packet thread; the packet ids are compared on the UI thread, where they
     * are set, so a reply that comes back before its send has returned its id is not dropped.
     */
    @Override
    public void onReceivedMessage(ServerMessage message) {
        final JSONObject json = message.getJsonObject();
        // A reply without JSON is dropped before any packet-id check, so the progress bar it was
        // meant to hide stays visible.
        if (json == null) {
            return;
        }
        final int action = message.getAction();
        final String packetId = message.getClientPacketID();
        if (action == ACTION_MY_AGENTS) {
            // The list is built on the thread that delivered the reply, and only the finished list
            // is handed to the UI thread.
            final ArrayList<ReferralItem> agents = new ArrayList<>();
            JSONArray array = json.optJSONArray("agntLst");
            // A missing "agntLst" array gives an empty list, which still replaces the adapter's
            // data when the ids match.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (o == null) {
                    continue;
                }
                ReferralItem item = new ReferralItem();
                // The opt getters never throw: a missing "utId" becomes 0 and a missing string
                // field becomes an empty string.
                item.setUtId(o.optLong("utId"));
                item.setUserId(o.optString("uId"));
                item.setName(o.optString("nm"));
                item.setProfileImage(o.optString("prIm"));
                agents.add(item);
            }
            runOnUiThread(() -> {
                if (!listPacketId.equals(packetId)) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                adapter.setData(agents, true);
            });
        } else if (action == ACTION_VOTE) {
            // A missing success flag reads as false, so the selection is kept and the list is not
            // reloaded.
            final boolean success = json.optBoolean(JsonKeys.success);
            final String msg = json.optString("mg");
            runOnUiThread(() -> {
                if (!votePacketId.equals(packetId)) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // The server's message is shown whether or not the vote succeeded, but only if it
                // is not empty.
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
                }
                if (success) {
                    // Clearing the selection before reloading empties the header's ring id, so the
                    // same vote is not sent again by accident.
                    adapter.setSelectedRingID("");
                    loadAgents();
                }
            });
        }
    }
}
