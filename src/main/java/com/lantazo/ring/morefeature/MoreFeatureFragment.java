/*
 * Fetches feature rows from the server under action code 49 and lists them vertically in a
 * RecyclerView. A request shows the progress bar and starts a 20-second timer, and the matching
 * reply is parsed in onReceivedMessage into up to three FeatureRow entries ("featured", "rect",
 * "circle") that are passed to FeatureItemAdapter on the UI thread. The wait ends either through
 * hideProgress on reply or the timer's onFinish without one. The listener is registered in
 * onViewCreated and onResume and removed in onDestroy; the featured row uses view type 5 here.
 */
package com.lantazo.ring.morefeature;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantazo.live.services.model.HodgePodgeItem;
import com.lantazo.ring.App;
import com.lantazo.ring.RingLog;
import com.lantazo.ring.morefeature.adapter.FeatureItemAdapter;
import com.lantazo.ring.morefeature.model.FeatureRow;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class MoreFeatureFragment extends BaseFragment implements View.OnClickListener, ActionReceiveListener {
    /**
     * Serves as the log tag and is also passed as the first argument of the feed request.
     */
    public String tag = "MoreFeatureFragment";
    private View rootView;
    /**
     * Set in onAttach and used for every runOnUiThread call and by the adapter, so replies are
     * handled correctly only after attach.
     */
    private Activity activity;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private FeatureItemAdapter adapter;
    /**
     * Built in initUI, started on every request and cancelled by hideProgress once a reply
     * arrives.
     */
    private CountDownTimer timeoutTimer;
    /**
     * Codes given to DataPacketQueueProcessor; the switch in onReceivedMessage handles only 49,
     * matching the code requestFeed sends.
     */
    private int[] actionCodes =
            {49};


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The first inflation is stored in rootView and reused whenever the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_more_feature_screen, null, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration precedes requestFeed so the reply cannot arrive before the listener exists.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        initUI();
        requestFeed();

    }

    private void initUI() {
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);
        progressBar = rootView.findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.recycler_more_list);
        emptyView = rootView.findViewById(R.id.noDataView);
        emptyView.setVisibility(View.GONE);

        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);

        recyclerView.setLayoutManager(layoutManager);
        if (Build.VERSION.SDK_INT >= 21) {
            recyclerView.setNestedScrollingEnabled(true);
        }
        adapter = new FeatureItemAdapter(activity);
        recyclerView.setAdapter(adapter);

        // hides the progress bar if no response arrives in time
        timeoutTimer = new CountDownTimer(20000, 5000) {
            // onTick is empty, so the 5000 ms tick interval does nothing; onFinish fires 20000 ms
            // after start.
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        };
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestFeed();
                // The pull-to-refresh spinner is dismissed right away; progressBar, shown by
                // requestFeed only when online, indicates the pending request.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click reaches the default branch, since no view ids are handled.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onReceivedMessage(ServerMessage msg) {
        try {
            JSONObject jsonObject = msg.getJsonObject();
            int action = msg.getAction();
            // optBoolean returns false when the success key is absent, so such a reply is treated
            // as failed.
            boolean success = jsonObject.optBoolean(JsonKeys.success, false);
            switch (action) {
                case 49:
                    // Runs before parsing so the wait ends even if parsing throws.
                    hideProgress();
                    try {
                        if (success) {
                            // Each present section adds one row, always in the order featured,
                            // rect, circle, so there are zero to three rows.
                            ArrayList<FeatureRow> rows = new ArrayList<>();
                            if (jsonObject.has("featured")) {

                                // Here the featured row gets view type 5, while rect gets 1 and
                                // circle gets 0.
                                HodgePodgeItem featured = HodgePodgeItem.convertJsonToData(jsonObject, "featured", 4);
                                TreeMap<Integer, com.lantazo.live.services.model.HodgePodgeItem> hodgePodgeTreeMap = featured.getHodgePodgeItemMap();
                                // The TreeMap yields values sorted by key, so entries keyed 2, 0
                                // and 1 become items 0, 1, 2 in that order.
                                final ArrayList<com.lantazo.live.services.model.HodgePodgeItem> items = new ArrayList<>(hodgePodgeTreeMap.values());

                                FeatureRow row = new FeatureRow();
                                row.setViewType(5);
                                row.setHodgePodgeItemArrayList(items);

                                rows.add(row);
                            }

                            if (jsonObject.has("rect")) {
                                HodgePodgeItem rect = HodgePodgeItem.convertJsonToData(jsonObject, "rect", 3);
                                TreeMap<Integer, com.lantazo.live.services.model.HodgePodgeItem> hodgePodgeTreeMap = rect.getHodgePodgeItemMap();
                                ArrayList<com.lantazo.live.services.model.HodgePodgeItem> items = new ArrayList<>(hodgePodgeTreeMap.values());
                                FeatureRow row = new FeatureRow();
                                row.setViewType(1);
                                row.setHodgePodgeItemArrayList(items);
                                rows.add(row);
                            }

                            if (jsonObject.has("circle")) {
                                HodgePodgeItem circle = HodgePodgeItem.convertJsonToData(jsonObject, "circle", 2);
                                TreeMap<Integer, com.lantazo.live.services.model.HodgePodgeItem> hodgePodgeTreeMap = circle.getHodgePodgeItemMap();
                                ArrayList<com.lantazo.live.services.model.HodgePodgeItem> items = new ArrayList<>(hodgePodgeTreeMap.values());
                                FeatureRow row = new FeatureRow();
                                row.setViewType(0);
                                row.setHodgePodgeItemArrayList(items);
                                rows.add(row);
                            }
                            // A successful reply without any of the three keys leaves rows empty,
                            // which leads to the empty view below.
                            final ArrayList<FeatureRow> items = rows;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With at least one row the adapter is updated and the list
                                    // shown; otherwise the empty view replaces the list.
                                    if (adapter != null && items.size() > 0) {
                                        adapter.setAddItems(items);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                    } else {
                                        emptyView.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                }
                            });

                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed reply shows the empty view only when the adapter
                                    // has no items, leaving earlier results visible.
                                    if (adapter.getItemCount() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Only the exception message is logged here; the outer catch prints a
                        // stack trace for errors outside this block.
                        RingLog.errorLog(tag, e.toString());
                    }
                    break;
            }
        } catch (Exception e) {
            RingLog.printStackTrace(tag, e);
        }
    }

    private void hideProgress() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bar is hidden if visible, and the timer is cancelled either way so onFinish
                // will not run afterwards.
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                timeoutTimer.cancel();
            }
        });
    }

    @Override
    public void onLocalDataReceived(int action, Object msg) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers again on each resume with the same codes as onViewCreated.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
    }

    @Override
    protected void onInvisible() {
        if (adapter != null) {
            // true is passed when the fragment goes invisible and false when it becomes visible.
            adapter.setActivitystatus(true);
        }
    }

    @Override
    protected void onVisible() {
        if (adapter != null) {
            adapter.setActivitystatus(false);
        }
    }

    private void requestFeed() {
        // Without a connection, a toast is shown and the method returns before sending, so no
        // progress bar or timer is started.
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }
        FriendRequestSender.moreFeatureRequest(tag, 49);

        // The bar and timer start only after the request is sent; a reply or the timer running out
        // hides the bar.
        progressBar.setVisibility(View.VISIBLE);
        timeoutTimer.start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions while unregistering are swallowed.
            DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        } catch (Exception e) {

        }
    }
}
