/*
 * Base for a live streamer list with pull-to-refresh. makeInitialRequest starts a load through the
 * subclass's makeInitialServerRequest and arms a 10-second timeout. If that timeout fires, it
 * resets the sequence tracker and runs noDataFoundOnServer, which stops the spinners and calls the
 * subclass's checkNoData. A new load starts only while the tracker reports its reset state.
 */
package com.lantazo.live.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.messaging.ActionReceiveListener;
import app.live.viewer.LiveStreamListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseLiveStreamerActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView streamersRecyclerView;
    protected TextView noDataText;
    protected ProgressBar loadingProgressBar;
    protected TextView liveTitleText;

    protected ArrayList<LiveStreamingUserDTO> streamers;
    protected LiveStreamListAdapter streamersAdapter;

    protected boolean initialRequestPending = false;
    protected Handler handler = new Handler();
    protected boolean isInitialLoading = false;
    protected int currentPage;
    protected PacketSequenceTracker sequenceManager = new PacketSequenceTracker();
    /**
     * Runs when the delay posted by refreshHandler elapses without being removed; resetting the
     * tracker first lets the next makeInitialRequest pass its gate.
     */
    protected Runnable noDataTimeoutTask = new Runnable() {
        @Override
        public void run() {
            sequenceManager.resetSequencesWithPacketId();
            noDataFoundOnServer();
        }
    };

    protected abstract void onCreateActivity();

    protected abstract void makeInitialServerRequest();

    protected abstract void checkNoData();

    /**
     * Created empty in onCreate before initLayout and onCreateActivity run, so subclasses can fill
     * it.
     */
    HashMap<String, String> requestParams;


    /**
     * Swipe-to-refresh is wired to makeInitialRequest, so a pull is ignored unless the tracker is
     * in its reset state.
     */
    protected void initLayout() {
        findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor,
                R.color.ringIDColor);
        liveTitleText = findViewById(R.id.live_title_text);
        // Clicks on the back view go to this activity's onClick, which subclasses supply.
        findViewById(R.id.discover_back).setOnClickListener(this);
        noDataText = (TextView) findViewById(R.id.noDataView);
        loadingProgressBar = (ProgressBar) findViewById(R.id.live_data_loading);
        streamersRecyclerView = (RecyclerView) findViewById(R.id.live_streamers_rv);
        streamersRecyclerView.setHasFixedSize(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                makeInitialRequest();
            }
        });

    }

    /**
     * Sets both loading flags and shows the refresh spinner before anything is sent; the timeout
     * is armed first, so it is already running when the subclass sends the request.
     */
    protected void makeInitialRequest() {
        if (sequenceManager.isPackedIdReseted()) {
            initialRequestPending = true;
            isInitialLoading = true;
            swipeRefreshLayout.setRefreshing(true);
            refreshHandler();
            makeInitialServerRequest();
        }
    }


    /**
     * The swipe layout and the adapter are null-checked, so this can run before a subclass has
     * created an adapter. After its scroll state is set to 3, the adapter row at streamers.size(),
     * one past the last streamer (5 streamers gives index 5), is refreshed; checkNoData runs last,
     * after the spinners are stopped.
     */
    protected void noDataFoundOnServer() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        loadingProgressBar.setVisibility(View.GONE);
        if (streamersAdapter != null) {
            streamersAdapter.setScrollState(3);
            streamersAdapter.notifyItemChanged(streamers.size());
        }

        checkNoData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_common_activity);
        streamers = new ArrayList<>();
        requestParams = new HashMap<>();
        initLayout();
        onCreateActivity();
    }

    /**
     * Removing the pending task before posting restarts the countdown, so repeated calls leave a
     * single timeout that fires 10 seconds after the latest call.
     */
    protected void refreshHandler() {
        if (handler != null) {
            handler.removeCallbacks(noDataTimeoutTask);
            handler.postDelayed(noDataTimeoutTask, 10000L);
        }
    }

    /**
     * Removes the pending timeout so it cannot run noDataFoundOnServer after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(noDataTimeoutTask);
        }
        super.onDestroy();
    }
}
