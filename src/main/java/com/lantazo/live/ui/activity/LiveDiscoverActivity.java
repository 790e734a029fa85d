/*
 * Builds the floating menu from MENU_TYPES, sets up the search list, and puts
 * LiveStreamingFragment in the container once. A submitted query clears the old results, shows the
 * progress bar and sends the search. The returned packet id is stored in searchSequenceManager.
 * onReceivedMessage takes only action-34 replies that carry that id. It parses them on the calling
 * thread, then switches to the UI thread to append the streams and switch the empty-state text.
 * The action listener added in onCreateActivity is removed in onDestroy.
 */
package com.lantazo.live.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.live.services.model.LiveFloatingMenuDto;
import com.lantazo.live.services.model.LiveStreamingParser;
import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.ring.App;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.utils.JsonKeys;
import com.lantazo.vendor.R;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.live.begin.LiveStreamingFragment;
import app.live.viewer.LiveStreamListAdapter;
import app.live.viewer.NewAndNearbyLauncher;
import app.messaging.DataPacketQueueProcessor;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Live home: the floating menu (go live, top, celebrities, categories, new, nearby, notifications)
 * above the featured and most-viewed streams of LiveStreamingFragment, and the search: a submitted
 * query goes out as the general search (34) of type 5, live streams, and its streams are listed.
 */
public class LiveDiscoverActivity extends BaseLiveDiscoverActivity {

    /**
     * The menu items appear in exactly this array order.
     */
    private static final int[] MENU_TYPES = {1, 3, 14, 17, 10, 11, 9};
    private static final int SEARCH_TYPE_LIVE = 5;
    private static final int[] SEARCH_ACTIONS = {34};
    /**
     * The adapter reads this list directly, so each change must be followed by
     * notifyDataSetChanged. The list is changed only on the UI thread.
     */
    private final ArrayList<LiveStreamingUserDTO> searchResults = new ArrayList<>();
    private LiveStreamListAdapter searchAdapter;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        ArrayList<LiveFloatingMenuDto> menuItems = new ArrayList<>();
        for (int type : MENU_TYPES) {
            LiveFloatingMenuDto item = new LiveFloatingMenuDto();
            item.setType(type);
            menuItems.add(item);
        }
        RecyclerView menuRecycler = findViewById(R.id.live_floating_menu_rv);
        menuRecycler.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        menuRecycler.setAdapter(new NewAndNearbyLauncher(this, menuItems));

        searchAdapter = new LiveStreamListAdapter(this, searchResults, 0, false, searchStreamersRecyclerView);
        searchStreamersRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        searchStreamersRecyclerView.setAdapter(searchAdapter);
        // Must be paired with the removal in onDestroy, or the processor keeps calling a destroyed
        // activity.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(SEARCH_ACTIONS, this);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchView(0);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                goneSearchLayout();
                // Returning false lets SearchView apply its default close behaviour after the
                // search layout is hidden.
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                querySubmitForSearch();
                searchResults.clear();
                searchAdapter.notifyDataSetChanged();
                searchLoadingProgressBar.setVisibility(View.VISIBLE);
                // Storing the new packet id makes replies to earlier searches fail the check in
                // onReceivedMessage. For example, if "a" is submitted and then "ab", a late reply
                // to "a" is dropped.
                searchSequenceManager.setPacketId(FriendRequestSender.generalSearchRequest(query.trim(), SEARCH_TYPE_LIVE, 0,
                        20, UserSession.getInstance(App.getContext()).getUserTableId()));
                // Returning true marks the submit as handled, so SearchView does not run its
                // default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                queryTextChangedForSearch();
                return false;
            }
        });

        // After recreation the FragmentManager restores the existing fragment, so adding it only
        // on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.live_discover_fragment_container, new LiveStreamingFragment())
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.discover_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(SEARCH_ACTIONS, this);
        super.onDestroy();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        // Drops every other action, and any reply whose client packet id differs from the current
        // search.
        if (message.getAction() != 34 || !message.getClientPacketID().equals(searchSequenceManager.getPacketId())) {
            return;
        }
        // A reply without success yields an empty list. The list stays empty and noDataText shows.
        final ArrayList<LiveStreamingUserDTO> found = message.getJsonObject().optBoolean(JsonKeys.success)
                ? LiveStreamingParser.parseLiveUserStreamsList(message.getJsonObject(), new HashSet<String>())
                : new ArrayList<LiveStreamingUserDTO>();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the stored packet id, so a repeated reply with the same id is ignored.
                searchSequenceManager.resetSequencesWithPacketId();
                searchLoadingProgressBar.setVisibility(View.GONE);
                searchResults.addAll(found);
                searchAdapter.notifyDataSetChanged();
                noDataText.setVisibility(searchResults.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
