/*
 * Shows a server-fetched, paged list of agent profiles that the user can search, refresh or filter
 * by a scanned code, and returns the chosen profile to the calling screen. onCreate registers for
 * action 998 and calls loadAgents, which sends a request whose offset is the adapter's current
 * item count and stores the request's packet id in packetSequencer. onReceivedMessage accepts only
 * the response carrying that id, parses it and appends the agents through showAgents. Scanning
 * resets the adapter, sequencer, profile map and selection before a new load, and so does editing
 * the search text; text edits are cached per text and debounced by one second. isLoading and
 * loadTimeout gate scroll-triggered paging, and the confirm button returns selectedProfile as a
 * result extra.
 */
package com.lantazo.ringMarketPlace.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.MarketConfig;
import com.lantazo.ringMarketPlace.model.BarcodeScanType;
import com.lantazo.ringMarketPlace.presentation.adapter.AgentListAdapter;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AgentSelectionActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {

    /**
     * Key under which the chosen Profile is put in the result intent; the caller reads it back in
     * its own onActivityResult.
     */
    public static String EXTRA_SELECTED_AGENT_PROFILE = "selected_agent_profile";
    /**
     * Request code passed to the scan screen; onActivityResult handles a result only when it
     * carries this code.
     */
    public static int REQUEST_CODE_SCAN = 1015;
    public String tag = AgentSelectionActivity.class.getName();
    private RecyclerView agentRecyclerView;
    private TextView emptyView;
    private ProgressBar progressBar;
    private Button confirmButton;
    private TextView titleView;
    private ImageView backButton;
    private EditText searchField;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView moreOptionButton;
    /**
     * Holds the packet id of the latest agent-list request and the sequence parts received for it;
     * onReceivedMessage compares against it to drop responses to older requests.
     */
    private PacketSequenceTracker packetSequencer;
    private AgentListAdapter agentAdapter;
    // Agent lists already shown, keyed by the search text they were shown for
    private HashMap<String, ArrayList<Profile>> agentCache;
    /**
     * Passed to MarketConfig.parseAgentList with every response and replaced by a new empty map
     * whenever the list restarts from a scan or a search edit.
     */
    private HashMap<Long, Profile> profilesById = new HashMap<Long, Profile>();
    private String searchQuery = "";
    /**
     * Server action codes this screen listens for; the same array is used to add and to remove the
     * listener so both calls match.
     */
    private int[] actionCodes = new int[]{998};
    /**
     * Set by the adapter's click callback; null means nothing is chosen, and confirm then shows a
     * prompt instead of returning.
     */
    private Profile selectedProfile;
    /**
     * Paging margin in items: with 20 items loaded and last visible position 5, 20 <= 5 + 80, so
     * any downward scroll already asks for the next page.
     */
    private int loadMoreThreshold = 80;
    private CountDownTimer loadTimeout;
    /**
     * True from loadAgents until a matching response, the timeout or a lost connection; it keeps
     * the scroll listener from sending another page request meanwhile.
     */
    private boolean isLoading = false;
    private LinearLayoutManager layoutManager;
    /**
     * A cancelled Timer cannot schedule again, so afterTextChanged creates a new one after each
     * cancel.
     */
    private Timer searchTimer = new Timer();
    private TextView scanQrView;

    /**
     * Only the confirm button is wired here; back and scan get their listeners in initActionBar
     * and initViews.
     */
    private void setListeners() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed scans leave the current list untouched.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_SCAN) {
                    if (data != null) {
                        String ip = data.getStringExtra(BarcodeScanningActivity.EXTRA_SCAN_RESULT);
                        if (!TextUtils.isEmpty(ip)) {
                            // Clearing the adapter first makes the following loadAgents request
                            // offset 0, so the scanned value starts a fresh list.
                            agentAdapter.removeAll();
                            packetSequencer.resetSequencesWithPacketId();
                            isLoading = false;
                            // searchQuery takes the scanned value while the search field keeps its
                            // old text, so later scroll paging continues the scanned search.
                            searchQuery = ip;
                            profilesById = new HashMap<>();
                            selectedProfile = null;
                            loadAgents(ip);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_selectionIV:
                finish();
                break;
            case R.id.confirm_btn:
                // Returns the selection with RESULT_OK; without one the screen stays open and a
                // single-button dialog asks the user to pick an agent.
                if (selectedProfile != null) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_SELECTED_AGENT_PROFILE, selectedProfile);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    DialogUtils.showDialogWithSingleBtnNoTitle(AgentSelectionActivity.this,
                            App.getContext().getString(R.string.plz_select_an_agent),
                            App.getContext().getString(R.string.ok),
                            null, true);
                }
                break;
            case R.id.scan_qr:
                // The result comes back to onActivityResult under REQUEST_CODE_SCAN.
                BarcodeScanningActivity.startWithRequestCode(this,
                        BarcodeScanType.READ_RINGID, false, REQUEST_CODE_SCAN);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DataPacketQueueProcessor processor = DataPacketQueueProcessor.getInstance();

        // Registered before the first request goes out so its response can be delivered; onDestroy
        // removes it with the same codes.
        processor.addActionReceiveListener(actionCodes, this);
        setContentView(R.layout.activity_agent_selection_layout);
        initActionBar();
        initViews();
        setListeners();
        // First page of the unfiltered list, since searchQuery is empty here.
        loadAgents(searchQuery);

    }

    @Override
    protected void onDestroy() {
        // Each cleanup step sits in the try so a failure still reaches super.onDestroy.
        try {
            DataPacketQueueProcessor processor = DataPacketQueueProcessor.getInstance();
            processor.removeActionReceiveListener(actionCodes, this);
            // Also cancels loadTimeout, so its tick and finish callbacks stop touching the views
            // being torn down.
            hideLoading();
            searchTimer.cancel();

        } catch (Exception ignore) {
        }
        super.onDestroy();
    }

    private void initViews() {
        // Every later reset and request uses this tracker, so it must exist before the first
        // loadAgents in onCreate.
        packetSequencer = new PacketSequenceTracker();
        isLoading = false;
        searchQuery = "";
        profilesById = new HashMap<>();
        selectedProfile = null;
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        agentRecyclerView = findViewById(R.id.recycler_agent_list);
        emptyView = findViewById(R.id.noDataView);
        progressBar = findViewById(R.id.progressbar);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);

        progressBar.setVisibility(View.GONE);
        confirmButton = findViewById(R.id.confirm_btn);
        scanQrView = findViewById(R.id.scan_qr);
        scanQrView.setOnClickListener(this);
        // A tap only records the selection; the confirm button is what returns it.
        agentAdapter = new AgentListAdapter(this,
                new AgentListAdapter.OnAgentClickListener() {
                    @Override
                    public void onItemClick(Profile item) {
                        selectedProfile = item;
                    }
                });
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        agentRecyclerView.setLayoutManager(layoutManager);
        agentRecyclerView.setAdapter(agentAdapter);
        // Stops the loading state if no response arrives in time or the connection drops
        loadTimeout = new CountDownTimer(3000, 1000) {
            @Override
            public void onFinish() {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                packetSequencer.resetSequencesWithPacketId();
            }

            @Override
            public void onTick(long l) {
                if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                    packetSequencer.resetSequencesWithPacketId();
                    cancel();
                }
            }
        };
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        packetSequencer.resetSequencesWithPacketId();
                        // Clearing the field resets the list and loading state through the text
                        // watcher; cached lists and any pending search are dropped before this load.
                        searchField.setText("");
                        searchTimer.cancel();
                        agentCache.clear();
                        agentAdapter.removeAll();
                        loadAgents(searchQuery);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        agentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) {
                    // Only downward scrolls page; the distance check uses loadMoreThreshold
                    // against the total item count.
                    if (layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + loadMoreThreshold)) {
                        if (!isLoading) {
                            loadAgents(searchQuery);
                        }
                    }
                }
            }
        });
        searchField = findViewById(R.id.edt_txt_search_field);
        searchField.setVisibility(View.VISIBLE);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The cache is created on the first edit, before anything is stored in it.
                if (agentCache == null) {
                    agentCache = new HashMap<>();
                }
                // Saves a separate copy of the list shown for the old text, so later changes to
                // the adapter's list leave it intact; e.g. typing "a" then "b" stores the "a"
                // list, and deleting "b" brings it back without a request.
                agentCache.put(s.toString(), new ArrayList<>(agentAdapter.getAgentList()));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Text watchers are called on the UI thread, where runOnUiThread runs this at
                    // once, so the reset is done before the cache lookup below.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            agentAdapter.removeAll();
                            packetSequencer.resetSequencesWithPacketId();
                            isLoading = false;
                            searchQuery = editable.toString();
                            profilesById = new HashMap<>();
                            selectedProfile = null;
                        }
                    });
                    // Unseen text waits one second after the last edit before requesting; text
                    // already in the cache is shown at once with no request.
                    if (!agentCache.containsKey(editable.toString())) {
                        // Debounce: request only after typing pauses for a second
                        searchTimer.cancel();
                        searchTimer = new Timer();
                        searchTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Posted to the UI thread, where the loading state is kept.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadAgents(editable.toString());
                                    }
                                });
                            }
                        }, 1000);
                    } else {
                        // Drops a pending search for other text so it cannot append its page to
                        // the cached list.
                        searchTimer.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAgents(agentCache.get(editable.toString()));
                            }
                        });
                    }
                } catch (Exception ignore) {
                }
            }
        });
    }

    private void initActionBar() {
        backButton = findViewById(R.id.actionbar_back_selectionIV);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.actionbar_title);
        titleView.setText(R.string.select_agent_title);
        moreOptionButton = findViewById(R.id.walletMoreOptionIV);
        moreOptionButton.setImageResource(R.drawable.info_channel_icon);
        // INVISIBLE rather than GONE, so the icon still takes up its place in the action bar.
        moreOptionButton.setVisibility(View.INVISIBLE);
    }

    /**
     * ringId is the search text, empty for the unfiltered list; the offset is the current item
     * count and the page size 20, so with 40 agents shown the request asks for the next 20 from
     * 40.
     */
    private void loadAgents(String ringId) {
        // Offline: a toast only, no request is sent and isLoading is not set.
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            packetSequencer.resetSequencesWithPacketId();
            return;
        }
        isLoading = true;
        // The id of the sent request is stored so that only its response passes the check in
        // onReceivedMessage.
        packetSequencer.setPacketId(FriendRequestSender.getRingIdAgentList(ringId, agentAdapter.getItemCount(), 20));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        // Each request starts the timeout that clears the loading state if no response comes.
        loadTimeout.start();
    }

    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null checks let this run from onDestroy even if initialisation stopped early.
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                if (loadTimeout != null) {
                    isLoading = false;
                    loadTimeout.cancel();
                }
            }
        });
    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        try {
            final ServerMessage message = serverMessage;
            final JSONObject json = message.getJsonObject();
            int action = message.getAction();
            json.optBoolean(JsonKeys.success, false);
            if (action == 998) {
                // Ignore responses to an older request
                if (!packetSequencer.getPacketId().equals(message.getClientPacketID())) {
                    ShareHelper.debugLog(tag, "RETURNED");
                    return;
                }
                // Loading ends as soon as the matching response arrives, whatever its result, so
                // the next scroll can request another page.
                hideLoading();
                if (json.getBoolean(JsonKeys.success)) {
                    // Each response is parsed with the current profilesById; the adapter update is
                    // then posted to the UI thread.
                    final ArrayList<Profile> agents = MarketConfig.parseAgentList(json, profilesById);
                    // An empty page appends nothing and leaves the list and empty view as they
                    // were.
                    if (agents.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Responses without a sequence field count as "1/1"; once the
                                // tracker has every part for this packet id it is reset.
                                String sequence = json.optString(JsonKeys.sequence, "1/1");
                                ShareHelper.debugLog(tag, "SEQ " + sequence);
                                packetSequencer.processSequenceWithPacketId(message.getClientPacketID(), sequence);
                                if (packetSequencer.checkIfAllSequenceAvailableWithPackedId()) {
                                    packetSequencer.resetSequencesWithPacketId();
                                }
                                ShareHelper.debugLog(tag, "new items " + agents.size());
                                if (agentAdapter != null) {
                                    showAgents(agents);
                                    ShareHelper.debugLog(tag, "adapter not null ");

                                }
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure showAgents(null) adds nothing and only updates
                            // visibility, so the empty view appears only if no agents are loaded.
                            packetSequencer.resetSequencesWithPacketId();
                            showAgents(null);

                        }
                    });
                }
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(tag, e);
        }
    }

    @Override
    public void onLocalDataReceived(int what, Object dataRow) {

    }

    /**
     * Appends the given agents, then shows the list or the empty view by the adapter's total
     * count; null or empty input just refreshes that visibility.
     */
    private void showAgents(ArrayList<Profile> agents) {

        if (agentAdapter != null && agents != null && agents.size() > 0) {
            agentAdapter.addItems(agents);
        }
        if (agentAdapter != null && agentAdapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
            agentRecyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            agentRecyclerView.setVisibility(View.GONE);

        }
    }
}
