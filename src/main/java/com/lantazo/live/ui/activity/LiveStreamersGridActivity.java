/*
 * Shows a two-column grid of live streamers for one list type and fills it from a single
 * recent-streams request. onCreateActivity picks the type, builds the adapter, registers for
 * action 2005 and then asks for the first load. makeInitialServerRequest empties the list and
 * stores the packet id of the new request, so onReceivedMessage takes only the reply to that
 * request. The reply is parsed on the listener's thread, and the list is changed and redrawn on
 * the UI thread. onDestroy removes the listener with the same action array.
 */
package com.lantazo.live.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lantazo.live.services.model.LiveStreamingParser;
import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.vendor.R;

import app.core.live.api.request.LiveApiRequests;
import app.core.model.ServerMessage;
import app.live.viewer.LiveStreamListAdapter;
import app.messaging.DataPacketQueueProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * New or nearby streamers (extra LIVE_NEW_STREAMERS_MORE or LIVE_NEAREST_STREAMERS_MORE), as a
 * grid. Uses the recent-streams request (2005) with the list's type: 2 new, 3 nearby.
 */
public class LiveStreamersGridActivity extends BaseLiveStreamerActivity {
    /**
     * The same array is used to add and remove the listener, so the two calls always match.
     */
    private static final int[] ACTIONS = {2005};
    /**
     * Handed to the parser with each reply, and cleared together with streamers, so it covers one
     * load.
     */
    private final HashSet<String> streamerIds = new HashSet<>();
    private int listType;

    @Override
    protected void onCreateActivity() {
        // Read first, because both the adapter and the request need the type.
        listType = getListType();
        liveTitleText.setText(getListTitle());
        streamersAdapter = new LiveStreamListAdapter(this, streamers, listType, true, streamersRecyclerView);
        streamersRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        streamersRecyclerView.setAdapter(streamersAdapter);
        // The listener is added before the request goes out, so the reply cannot arrive before
        // anyone is listening.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(ACTIONS, this);
        makeInitialRequest();
    }

    /**
     * Only the nearest extra is checked: any other intent, even one with no extra at all, gives 2.
     */
    protected int getListType() {
        return getIntent().hasExtra("LIVE_NEAREST_STREAMERS_MORE") ? 3 : 2;
    }

    protected CharSequence getListTitle() {
        return getString(getIntent().hasExtra("LIVE_NEAREST_STREAMERS_MORE") ? R.string.nearby_live : R.string.new_live);
    }

    /** The room whose streams are listed, 0 for all. */
    protected long getRoomId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(ACTIONS, this);
        super.onDestroy();
    }

    @Override
    protected void makeInitialServerRequest() {
        // Both collections are emptied together, so a new load starts with nothing left over from
        // the previous one.
        streamers.clear();
        streamerIds.clear();
        sequenceManager.setPacketId(LiveApiRequests.sendRecentStreamsRequest(LiveUtils.initialStreamCount, 0, listType, getRoomId()));
    }

    @Override
    protected void checkNoData() {
        noDataText.setVisibility(streamers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.discover_back) {
            onBackPressed();
        }
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        // A reply to an earlier request carries an old packet id and is dropped, so a refresh
        // never mixes in stale rows.
        if (message.getAction() != 2005 || !message.getClientPacketID().equals(sequenceManager.getPacketId())) {
            return;
        }
        // When success is false or missing, an empty list is used, so the UI steps below still
        // cancel the timeout and run the no-data handling.
        final ArrayList<LiveStreamingUserDTO> list = message.getJsonObject().optBoolean(JsonKeys.success)
                ? LiveStreamingParser.parseLiveUserStreamsList(message.getJsonObject(), streamerIds) : new ArrayList<LiveStreamingUserDTO>();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                streamers.addAll(list);
                // Sorted by the DTO's natural order after each merge.
                Collections.sort(streamers);
                sequenceManager.resetSequencesWithPacketId();
                handler.removeCallbacks(noDataTimeoutTask);
                noDataFoundOnServer();
                streamersAdapter.notifyDataSetChanged();
            }
        });
    }
}
