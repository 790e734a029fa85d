/*
 * Loads the feature rows of one sub-category, whose type arrives in the fragment arguments, and
 * shows them in a vertical list. onCreateView reads the type. onViewCreated then registers for
 * action 403, builds the views and sends the request, storing the packet id that the sender
 * returns. Replies with a different client packet id are dropped, so only the latest request is
 * answered on screen. A 20-second timer hides the spinner if no matching reply arrives; a matching
 * reply cancels the timer, and its featured, rect and circle groups become rows on the UI thread.
 * Pull-to-refresh sends a new request and replaces the stored id.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantazo.live.services.model.HodgePodgeItem;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.morefeature.adapter.FeatureItemAdapter;
import com.lantazo.ring.morefeature.model.FeatureRow;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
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

public class SubCategoryFragment extends Fragment implements View.OnClickListener, ActionReceiveListener {

    /**
     * Used as the logging tag and passed as the first argument of the request; it holds the same
     * string as MoreFeatureTabFragment's tag.
     */
    public String logTag = "InfoTabFragment";
    private ProgressBar progressBar;
    /**
     * Cached in onAttach; all view updates from the message callback are posted through it.
     */
    private Activity activity;
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    private RecyclerView recycler;
    private FeatureItemAdapter adapter;
    private CountDownTimer timer;
    /**
     * Overwritten by each request with the id the sender returns, and compared case-insensitively
     * with the client packet id of incoming 403 replies.
     */
    private String requestId = "";
    /**
     * Only action 403 is routed to this listener.
     */
    private int[] actionTypes = new int[]{403};
    /**
     * Stays 0 unless the arguments carry "extraType"; it is sent with every request.
     */
    private long subCategoryType;

    /**
     * Cancelling the timer keeps its onFinish from firing later for a request that has already
     * been answered.
     */
    private void hideProgress() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                timer.cancel();
            }
        });
    }

    private void initUI() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        recycler = (RecyclerView) rootView.findViewById(R.id.recycler_more_list);
        emptyView = (TextView) rootView.findViewById(R.id.noDataView);
        emptyView.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recycler.setLayoutManager(linearLayoutManager);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recycler.setNestedScrollingEnabled(true);
        }
        adapter = new FeatureItemAdapter(activity);
        recycler.setAdapter(adapter);
        // 20000 ms in total with 5000 ms ticks; the ticks do nothing, and onFinish hides the
        // spinner if no matching reply has come by then.
        timer = new CountDownTimer(20 * 1000, 5 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        };

        // A refresh issues a new request id, so a late reply to the earlier request will no longer
        // match and is ignored.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
                refreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused; inflating without a parent leaves the root's
        // layout_ attributes unresolved against the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_more_feature_screen, null, false);
        }

        // Runs before onViewCreated calls requestData, so the sub-category type is set before the
        // first request goes out.
        loadArguments();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions from removing the listener are swallowed so onDestroy always completes.
            DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionTypes, this);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onReceivedMessage(final ServerMessage serverMessage) {
        try {
            JSONObject jsonObject = serverMessage.getJsonObject();
            int action = serverMessage.getAction();
            boolean flag = jsonObject.optBoolean(JsonKeys.success, false);
            switch (action) {
                case 403:
                    // Only handle the response to this fragment's own request
                    if (!requestId.equalsIgnoreCase(serverMessage.getClientPacketID())) {
                        return;
                    }

                    hideProgress();
                    try {
                        if (flag) {
                            final ArrayList<FeatureRow> rowList = new ArrayList<>();

                            // Same three groups and parse numbers as MoreFeatureTabFragment,
                            // except that the featured row uses view type 5 instead of 2.
                            if (jsonObject.has("featured")) {
                                TreeMap featuredMap = (TreeMap) HodgePodgeItem.convertJsonToData(jsonObject, "featured", 4).getHodgePodgeItemMap();
                                ArrayList<HodgePodgeItem> featuredList = new ArrayList<HodgePodgeItem>(featuredMap.values());
                                FeatureRow featuredRow = new FeatureRow();
                                featuredRow.setViewType(5);
                                featuredRow.setHodgePodgeItemArrayList(featuredList);
                                rowList.add(featuredRow);
                            }

                            if (jsonObject.has("rect")) {
                                TreeMap hobbyMap = (TreeMap) HodgePodgeItem.convertJsonToData(jsonObject, "rect", 3).getHodgePodgeItemMap();
                                ArrayList<HodgePodgeItem> hobbyList = new ArrayList<HodgePodgeItem>(hobbyMap.values());
                                FeatureRow hobbyRow = new FeatureRow();
                                hobbyRow.setViewType(1);
                                hobbyRow.setHodgePodgeItemArrayList(hobbyList);
                                rowList.add(hobbyRow);
                            }

                            if (jsonObject.has("circle")) {
                                // Circle items are parsed with 2 and shown with view type 0; a
                                // missing key just leaves out that row.
                                TreeMap circleMap = (TreeMap) HodgePodgeItem.convertJsonToData(jsonObject, "circle", 2).getHodgePodgeItemMap();
                                ArrayList<HodgePodgeItem> circleList = new ArrayList<HodgePodgeItem>(circleMap.values());
                                FeatureRow circleRow = new FeatureRow();
                                circleRow.setViewType(0);
                                circleRow.setHodgePodgeItemArrayList(circleList);
                                rowList.add(circleRow);
                            }

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A successful reply with none of the keys shows the empty
                                    // view even if the adapter still holds earlier rows.
                                    if (adapter != null && rowList.size() > 0) {
                                        adapter.setAddItems(rowList);
                                        emptyView.setVisibility(View.GONE);
                                        recycler.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyView.setVisibility(View.VISIBLE);
                                        recycler.setVisibility(View.GONE);
                                    }
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure, rows loaded earlier stay visible; the empty view
                                    // appears only when the adapter is empty.
                                    if (adapter.getItemCount() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        recycler.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ShareHelper.errorLog(logTag, ex.toString());
                    }
                    break;
            }
        } catch (Exception ex) {
            ShareHelper.printStackTrace(logTag, ex);
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added here as well as in onViewCreated; removal happens only in onDestroy.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionTypes, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionTypes, this);
        initUI();
        requestData();
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // Without the key the previous value stays; getLong would otherwise default to 0.
                if (bundle.containsKey("extraType")) {
                    subCategoryType = bundle.getLong("extraType");
                }
            } catch (Exception e) {
            }
        }
    }

    private void requestData() {
        // Offline, the method shows a toast and returns before requestId changes, so a pending
        // reply to the previous request can still match.
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }

        // The id is stored before the spinner and timer start, so the reply check compares against
        // this request; the last argument is always 0L.
        requestId = FriendRequestSender.moreFeatureRequestWithSubCat(logTag, 403, subCategoryType, 0L);
        progressBar.setVisibility(View.VISIBLE);
        timer.start();
    }
}
