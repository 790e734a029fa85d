/*
 * Base for the live discover screen: onCreate inflates the shared layout, binds its views in
 * initLayout, styles the search box in initSearchLayout, and only then hands off to the subclass's
 * onCreateActivity, so subclasses can rely on the view fields being set. The screen swaps between
 * a discover panel and a search-results panel, and showSearchView, querySubmitForSearch,
 * queryTextChangedForSearch and goneSearchLayout each flip the visibility for one step of that
 * swap. Four separate sequence trackers are held, so resetting the search one on a query change
 * leaves the other three untouched.
 */
package com.lantazo.live.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

import app.messaging.ActionReceiveListener;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class BaseLiveDiscoverActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {
    protected RecyclerView mostViewedRecyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected Handler handler = new Handler();
    protected FrameLayout backButton;
    protected TextView liveTitleText;
    protected boolean searchEnabled = false;
    protected TextView broadcasterListText;
    protected RecyclerView searchStreamersRecyclerView;
    protected TextView noDataText;
    protected ProgressBar searchLoadingProgressBar;
    protected SearchView searchView;
    protected LinearLayout searchHolder;
    protected LinearLayout discoverHolder;
    protected LinearLayout searchLayout;
    /**
     * Position passed to showSearchView when search was opened; goneSearchLayout sets it back to
     * -1 when search is closed.
     */
    protected int expandedPosition;
    protected CardView goLiveCard;
    protected ProfileImageView profileImage;


    protected PacketSequenceTracker searchSequenceManager = new PacketSequenceTracker();
    protected PacketSequenceTracker listSequenceManager = new PacketSequenceTracker();
    protected PacketSequenceTracker liveSequenceManager = new PacketSequenceTracker();

    protected PacketSequenceTracker userSequenceManager = new PacketSequenceTracker();
    protected ArrayList<String> searchQueries;

    /**
     * Called at the end of onCreate, after every view field and searchQueries have been set.
     */
    protected abstract void onCreateActivity(Bundle savedInstanceState);

    /**
     * Undoes showSearchView and also hides the results panel, bringing back the title and the
     * discover panel; the SearchView is collapsed before expandedPosition returns to -1.
     */
    protected void goneSearchLayout() {
        searchLayout.setVisibility(View.GONE);
        liveTitleText.setVisibility(View.VISIBLE);
        searchHolder.setVisibility(View.GONE);
        discoverHolder.setVisibility(View.VISIBLE);
        searchView.onActionViewCollapsed();
        expandedPosition = -1;
    }

    /**
     * Binds the layout's views to the fields and registers this activity as the back button's
     * click listener, so the subclass's onClick must handle that button. The go-live card starts
     * hidden, and nothing in this class shows it again.
     */
    protected void initLayout() {
        mostViewedRecyclerView = (RecyclerView) findViewById(R.id.most_viewed_rv);
        backButton = (FrameLayout) findViewById(R.id.discover_back);
        backButton.setOnClickListener(this);
        liveTitleText = findViewById(R.id.live_title_text);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        searchHolder = (LinearLayout) findViewById(R.id.search_holder);
        discoverHolder = (LinearLayout) findViewById(R.id.discover_holder);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        broadcasterListText = findViewById(R.id.broadcaster_list);
        searchStreamersRecyclerView = (RecyclerView) findViewById(R.id.live_search_streamers_rv);
        noDataText = (TextView) findViewById(R.id.noDataView);
        searchLoadingProgressBar = (ProgressBar) findViewById(R.id.live_data_loading_search);
        goLiveCard = findViewById(R.id.card_view_go_live);
        profileImage = findViewById(R.id.page_profile_image);
        goLiveCard.setVisibility(View.GONE);
    }

    /**
     * Restyles the SearchView by reaching its inner plate, text field and close button through
     * their ids; it has to run after setContentView, because findViewById only finds views of the
     * inflated layout.
     */
    protected void initSearchLayout() {
        searchView = (SearchView) findViewById(R.id.liveListSearchView);
        searchView.setQueryHint("ringID / Title / Name");
        //to change background
        searchView.findViewById(R.id.search_plate).setBackgroundResource(R.drawable.media_search_view_bg);

        //to change text and hint color
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.navigation_bar_text_color));
        searchEditText.setHintTextColor(getResources().getColor(R.color.hint_text_color_new));

        //to change close btn image
        ImageView closeBtn = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeBtn.setImageResource(R.drawable.ic_clear_black);
        closeBtn.setAlpha(0.5f);
    }

    public interface OnItemClickListener {
        void onclick();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.stopAnim(this, AnimUtils.TransitionType.LEFT_TO_RIGHT);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_discover_activity);
        // searchQueries starts empty on every creation; nothing here restores it from
        // savedInstanceState.
        searchQueries = new ArrayList<>();
        HashSet<String> materials = new HashSet<>();
        initLayout();
        initSearchLayout();
        onCreateActivity(savedInstanceState);
    }


    // search

    protected void querySubmitForSearch() {
        // On submit, the results panel replaces the discover panel while the search box stays
        // open, unlike goneSearchLayout.
        searchHolder.setVisibility(View.VISIBLE);
        discoverHolder.setVisibility(View.GONE);
    }

    /**
     * While the query is being edited, the discover panel comes back, the no-data text is hidden,
     * and the search tracker is reset so the next submitted query starts from fresh sequence
     * state. The refresh spinner is stopped only if the layout supplied a SwipeRefreshLayout.
     */
    protected void queryTextChangedForSearch() {
        searchHolder.setVisibility(View.GONE);
        discoverHolder.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        searchSequenceManager.resetSequencesWithPacketId();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Opens the search box in place of the title and records which position opened it; the results
     * panel stays hidden until querySubmitForSearch runs.
     */
    protected void showSearchView(int position) {
        liveTitleText.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchView.onActionViewExpanded();
        expandedPosition = position;
    }
}
