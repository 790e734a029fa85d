/*
 * Shows a vertical list of feature rows fetched from the server under action code 402. requestFeed
 * sends the request, shows the progress bar and starts a 20-second timer. The reply arrives in
 * onReceivedMessage, which builds up to three FeatureRow entries from the "featured", "rect" and
 * "circle" sections and hands them to FeatureItemAdapter on the UI thread. hideProgress ends the
 * wait when a reply comes, and the timer's onFinish ends it when none does. The fragment registers
 * as a listener for its action codes in onViewCreated and onResume, and unregisters in onDestroy.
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

public class LiveTabFragment extends BaseFragment implements View.OnClickListener, ActionReceiveListener {
    /**
     * Used both as the log tag and as the first argument of the feed request.
     */
    public String tag = "LiveTabFragmentWithFloatingMenu";
    private View rootView;
    /**
     * Cached in onAttach; every runOnUiThread call and the adapter constructor use it, so message
     * handling relies on the fragment being attached first.
     */
    private Activity activity;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private FeatureItemAdapter adapter;
    /**
     * Created in initUI, started by each requestFeed call and cancelled by hideProgress when a
     * reply arrives.
     */
    private CountDownTimer timeoutTimer;
    /**
     * Codes registered with DataPacketQueueProcessor; onReceivedMessage handles only 402, the same
     * code requestFeed sends.
     */
    private int[] actionCodes =
            {402};

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in rootView and returned again when the view is recreated, so
        // inflation happens once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_more_feature_screen, null, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering before requestFeed puts the listener in place before the request goes out.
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
            // onTick is empty, so the 5000 ms interval has no effect; only onFinish, 20000 ms
            // after start, matters.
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
                // The swipe spinner is cleared at once; while the request is pending, progressBar
                // shows the wait instead, and only when a network was available.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so every click reaches the default branch and does nothing.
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
            // A missing success key counts as failure because optBoolean falls back to false.
            boolean success = jsonObject.optBoolean(JsonKeys.success, false);
            switch (action) {
                case 402:
                    // Called before parsing, so the bar and timer stop even when parsing throws.
                    hideProgress();
                    try {
                        if (success) {
                            // Rows are added in the fixed order featured, rect, circle; each
                            // section present becomes one row, so at most three rows result.
                            ArrayList<FeatureRow> rows = new ArrayList<>();
                            if (jsonObject.has("featured")) {

                                // The featured section becomes a row with view type 2, the value
                                // the adapter receives for this row.
                                HodgePodgeItem featured = HodgePodgeItem.convertJsonToData(jsonObject, "featured", 4);
                                TreeMap<Integer, com.lantazo.live.services.model.HodgePodgeItem> hodgePodgeTreeMap = featured.getHodgePodgeItemMap();
                                // TreeMap values come in ascending key order, so items under keys
                                // 3, 1 and 2 end up ordered 1, 2, 3 in the row.
                                final ArrayList<com.lantazo.live.services.model.HodgePodgeItem> items = new ArrayList<>(hodgePodgeTreeMap.values());

                                FeatureRow row = new FeatureRow();
                                row.setViewType(2);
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
                            // When success is true but none of the three keys is present, rows
                            // stays empty and the else branch below shows the empty view.
                            final ArrayList<FeatureRow> items = rows;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Rows go to the adapter only when there is at least one; the
                                    // list is then shown and the empty view hidden.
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
                                    // On failure the empty view appears only when the adapter
                                    // holds nothing, so rows from an earlier successful reply stay
                                    // on screen.
                                    if (adapter.getItemCount() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Parsing errors are logged by message only; the outer catch logs a full
                        // stack trace for errors raised before or outside this block.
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
                // The bar is hidden if showing, and the timer is cancelled in either case so its
                // onFinish does not fire later.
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

        // Registers again on each resume with the same codes used in onViewCreated.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
    }

    @Override
    protected void onInvisible() {
        if (adapter != null) {
            // The adapter receives true when the fragment becomes invisible and false when it
            // becomes visible.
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
        // When offline, only a toast is shown: no request is sent and neither the progress bar nor
        // the timer starts.
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }
        FriendRequestSender.moreFeatureRequest(tag, 402);

        // Started after the request is sent; either a reply through hideProgress or the timer's
        // end hides the bar again.
        progressBar.setVisibility(View.VISIBLE);
        timeoutTimer.start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is caught and ignored.
            DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onSelectedTabClicked() {
        try {
            // Reselecting the tab scrolls back to the first row; if recyclerView is still null
            // because initUI has not run, the exception is caught and logged.
            recyclerView.scrollToPosition(0);
        } catch (Exception e) {
            RingLog.printStackTrace(tag, e);
        }
        return super.onSelectedTabClicked();
    }
}
