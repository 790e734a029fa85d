/*
 * Shows a paged list of scan entries for the store profile saved in preferences, loading pages
 * from the server and adding the incoming rows to a CashoutAdapter. onCreate registers for actions
 * 4189 (a page of items) and 4190 (a status change for one offer), builds the list and sends the
 * first request; onDestroy unregisters. Each request's client packet id is kept in a
 * PacketSequenceTracker. A 4189 reply adds rows only when its packet id matches that id. Once
 * every sequence part has arrived the tracker is reset, which lets scrolling request the next
 * page. Pull-to-refresh builds a new tracker and adapter and loads again from an empty list.
 */
package com.lantazo.ring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.UserSession;
import com.google.gson.Gson;
import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.cashout.CashoutAdapter;
import com.lantazo.ring.scan.ScanUser;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.StoreApi;
import com.lantazo.utils.StoreKeys;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerSummeryActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {

    private Toolbar toolbar;
    private ImageView backButton;
    private TextView titleView;
    /**
     * Scrolling down asks for the next page once the last visible row is within this many rows of
     * the end.
     */
    private int loadThreshold = 5;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private CashoutAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private PacketSequenceTracker packetTracker;
    private Profile profile;
    private TextView emptyMessageView;
    private Gson gson;
    /**
     * The same array is used to register and to unregister.
     */
    private int[] actionCodes = {4189, 4190};

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, CustomerSummeryActivity.class);
        // CLEAR_TOP brings back an existing instance and finishes the activities above it instead
        // of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back_selectionIV:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_summery);
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        bindViews();
        loadProfile();
        setupList();
        requestScanList();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed after super.onDestroy, and any exception from removing it is
        // ignored.
        super.onDestroy();
        try {
            DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {

    }

    @Override
    public void onReceivedMessage(final ServerMessage packet) {
        try {
            JSONObject responseJsonObject = packet.getJsonObject();
            int action = packet.getAction();
            // A missing success key reads as false, which takes the failure branch for 4189 and
            // skips 4190.
            boolean success = responseJsonObject.optBoolean(JsonKeys.success, false);

            switch (action){

                case 4189: {
                    final String errorMessage = "" + responseJsonObject.optString("mg");

                    if (success) {
                        // Records this part of the reply; a reply without a sequence field is
                        // recorded as "1/1", a single complete part.
                        packetTracker.processSequenceWithPacketId(packet.getClientPacketID(), responseJsonObject.optString(JsonKeys.SEQUENCE, "1/1"));
                        // Captures the current tracker so the reset below acts on the tracker that
                        // recorded this part.
                        final PacketSequenceTracker tracker = packetTracker;
                        final boolean pageComplete = tracker.checkIfAllSequenceAvailableWithPackedId();
                        JSONArray jsonArray = responseJsonObject.optJSONArray("items");
                        // An empty or missing "items" array adds nothing, and the list or empty
                        // view stays as it is; so does a reply to a request a refresh replaced.
                        // Entries that are not JSON objects are skipped.
                        if (jsonArray != null && jsonArray.length() > 0 && tracker.getPacketId().equals(packet.getClientPacketID())) {
                            ArrayList<ScanUser> tempItems = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (jsonArray.optJSONObject(i) != null) {
                                    ScanUser tempItem = ScanUser.parseScanUser(jsonArray.optJSONObject(i));
                                    tempItems.add(tempItem);
                                }
                            }
                            showItems(tempItems);
                        }
                        // The reset is posted after any showItems posts from this reply, so paging
                        // resumes only after these rows are added.
                        if (pageComplete) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tracker.resetSequencesWithPacketId();
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failure resets the tracker so scrolling can request again,
                                // shows the server message if there is one, and then shows either
                                // the list or the empty view, depending on how many rows are
                                // loaded.
                                packetTracker.resetSequencesWithPacketId();
                                if (!TextUtils.isEmpty(errorMessage)) {
                                    Toast.makeText(App.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                }

                                try {
                                    if (adapter != null && adapter.getItemCount() > 0) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        emptyMessageView.setVisibility(View.GONE);
                                    } else {
                                        emptyMessageView.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }
                break;
                case 4190: {
                    if (success) {
                        // When the keys are absent, the offer id defaults to 0 and the status to
                        // 1.
                        final long offerId = responseJsonObject.optLong("ofrId", 0);
                        final int status = responseJsonObject.optInt("sts", 1);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    // The update runs on the UI thread and is skipped before
                                    // setupList has created an adapter.
                                    adapter.updateItems(offerId, status);
                                }
                            }
                        });
                    }
                }
                break;

            }
        } catch (Exception e) {
            AppLog.printStackTrace("CustomerSummeryActivity", e);
        }
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar_layout);
        backButton = findViewById(R.id.actionbar_back_selectionIV);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.actionbar_title);
        titleView.setText(App.getContext().getString(R.string.summary));
    }

    private void setupList() {
        // Each call makes a new tracker and adapter, so a refresh drops the earlier rows and no
        // longer accepts pages for the old request.
        packetTracker = new PacketSequenceTracker();
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);
        recyclerView = findViewById(R.id.page_list_recycler);
        emptyMessageView = findViewById(R.id.no_list_found_msg);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CashoutAdapter(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // rebuilds the list with a fresh adapter before reloading
                CustomerSummeryActivity.this.setupList();
                requestScanList();
                refreshLayout.setRefreshing(false);
            }
        });
        // setupList runs again on each refresh; clearing first keeps a single scroll listener
        // instead of adding another each time.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Pages only when no request is open (the tracker is reset) and the user scrolls
                // down. Example: with 20 rows and row 15 last visible, 20 <= 15 + 5, so a request
                // goes out; with row 14 last visible, 20 <= 19 fails.
                if (adapter != null && packetTracker.isPackedIdReseted()) {
                    if (dy > 0) {
                        if (layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + loadThreshold)) {
                            requestScanList();
                        }
                    }
                }
            }
        });
    }

    private void loadProfile(){
        gson = new Gson();
        // The selected store profile is stored as JSON; requestScanList sends its user table id.
        String profileJson = PreferenceUtils.getString(StoreKeys.selectedStoreProfileKey, "");
        profile = gson.fromJson(profileJson, Profile.class);
    }

    private void requestScanList() {
        // When offline, the tracker is reset so a later scroll or refresh can try again, and no
        // request is sent.
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            packetTracker.resetSequencesWithPacketId();
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // The current row count is sent with the request, and the returned client packet id is
        // kept so that replies can be matched to it.
        packetTracker.setPacketId(StoreApi.getVendorScanList("CustomerSummeryActivity", profile.getUserTableId(), UserSession.getInstance(App.getContext()).getUserTableId(), adapter.getItemCount()));
    }

    private void showItems(final ArrayList<ScanUser> scanUsers) {
        if (scanUsers != null && scanUsers.size() > 0) {
            // The rows go to the adapter of the request they answer, even if a refresh has
            // replaced it by the time this runs.
            final CashoutAdapter target = adapter;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    target.setAddItems(scanUsers);
                }
            });
        }
        // This runs even when no rows were added, and it switches between the list and the empty
        // message according to the adapter's count.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adapter != null && adapter.getItemCount() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyMessageView.setVisibility(View.GONE);
                    } else {
                        emptyMessageView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
