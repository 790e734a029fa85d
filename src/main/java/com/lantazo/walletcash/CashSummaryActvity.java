/*
 * Shows the cash account's transaction history as a list that grows page by page. Each request
 * passes the current list size and stores its packet id; replies for action 1088 are parsed off
 * the UI thread, and a page is appended only when its packet id matches the latest request.
 * Pulling to refresh clears the list and asks again from the start, and stopping a scroll at the
 * bottom asks for the next page.
 */
package com.lantazo.walletcash;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.request.WalletRequests;
import com.lantazo.walletcash.adapter.TransactionListAdapter;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CashSummaryActvity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {
    private ImageView backButtonIV;
    private TextView titleTV;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    TransactionListAdapter adapter;

    /**
     * Its size is the offset sent with the next request, and the adapter is notified after each
     * change to it.
     */
    ArrayList<WalletTransaction> summaryList;
    // The packet id of the latest page request; replies to earlier ones are dropped.
    private String pagePacketId;

    private String TAG = "CashSummaryActvity";

    // The cash account's history (type 1) arrives as 1088.
    private final int[] actions = {1088};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_summary);
        // Registered before checkNetwork sends the first request, so that reply is not missed;
        // removed in onDestroy.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        summaryList = new ArrayList<>();
        setupActionBar();
        setupList();
        checkNetwork();
    }

    private void setupActionBar() {
        backButtonIV = (ImageView) findViewById(R.id.actionbar_back_selectionIV);
        backButtonIV.setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.actionbar_title);
        titleTV.setText(R.string.summary);
    }

    private void setupList() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(CashSummaryActvity.this);
        recyclerView.setLayoutManager(manager);

        adapter = new TransactionListAdapter(CashSummaryActvity.this, summaryList);
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first makes the size 0, so the next request starts from the beginning;
                // its new packet id also makes any page still in flight from an earlier request be
                // dropped.
                summaryList.clear();
                adapter.notifyDataSetChanged();
                checkNetwork();
                // The refresh indicator stops at once rather than when the reply arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops with no room left downward. Each such stop sends
                // another request at the same offset until a page arrives; only the last packet id
                // is kept, so only that reply is appended.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkNetwork();
                }
            }
        });

    }

    private void checkNetwork() {
        // Warns with a toast when offline; otherwise asks for the next page of the cash history.
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
        } else {
            // summaryList.size() is the last argument, so the request moves forward as pages are
            // appended: with 40 items shown it asks from 40.
            pagePacketId = WalletRequests.getTransactionHistory(null, 1, 2, 20, summaryList.size());
        }
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_back_selectionIV) {
            finish();

        }
    }

    @Override
    public void onReceivedMessage(ServerMessage messageInfo) {
        try {
            JSONObject jObj = messageInfo.getJsonObject();
            int pak = messageInfo.getAction();
            // Defaults to false, so a reply without the key counts as a failure.
            boolean isSuccess = jObj.optBoolean(JsonKeys.success, false);
            // Any exception from a malformed message is logged and dropped.
            switch (pak) {
                case 1088:
                    if (isSuccess) {
                        final ArrayList<WalletTransaction> page = new ArrayList<>();
                        // Captured here and compared on the UI thread, where pagePacketId is also
                        // set.
                        final String packetId = messageInfo.getClientPacketID();
                        JSONArray array = jObj.optJSONArray(JsonKeys.transactions);
                        // A missing array yields an empty page, which leaves the list unchanged.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            page.add(WalletTransaction.fromJson(array.getJSONObject(i)));
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Replies to older requests, such as one sent before a refresh,
                                // are discarded.
                                if (packetId != null && packetId.equals(pagePacketId)) {
                                    summaryList.addAll(page);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {

    }
}
