/*
 * Shows a list of feed items, handed over by the caller as a serializable intent extra, in a
 * three-column vertical grid under an action bar whose back arrow closes the screen. The static
 * starter packs the list into the intent. onCreate registers for local action 6011, reads the
 * extra, binds the action bar and then fills the grid, in that order, because setupRecycler reads
 * the list that loadIntentExtras swaps in. The listener added in onCreate is removed in onDestroy
 * with the same array, and a 6011 event arriving in between finishes the activity.
 */
package com.lantazo.ring.morefeature;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lantazo.newsfeed.FeedItem;
import com.lantazo.newsfeed.comments.FeedHeaderItemAdapter;
import com.lantazo.recycleviewPager.RecyclerViewPager;
import com.lantazo.ring.ui.CustomGridLayoutManager;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.util.ArrayList;

public class FeedHeaderItemMoreActivty extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {
    private ImageView backButton;
    private TextView titleView;
    public String tag = "FeedHeaderItemMoreActivty";
    /**
     * Starts as an empty list so setupRecycler has a list to check even when the intent carries no
     * extra; loadIntentExtras replaces it with the caller's list.
     */
    private ArrayList<FeedItem> items = new ArrayList<FeedItem>();
    private FeedHeaderItemAdapter adapter;
    private RecyclerViewPager pager;
    /**
     * Handed to FeedHeaderItemAdapter as its feed type; it is assigned only here, so every adapter
     * this screen builds gets 3.
     */
    private int feedType = 3;
    /**
     * The same array is used to add and to remove the listener, so both calls cover the same set
     * of actions.
     */
    private int[] actionTypes = new int[]{6011};
    private ImageView infoButton;
    private CustomGridLayoutManager layoutManager;

    private void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("extra_feed_header_item_array")) {
                // The cast is unchecked: whatever was stored under this key takes the place of the
                // default empty list.
                items = (ArrayList<FeedItem>) intent.getSerializableExtra("extra_feed_header_item_array");
            }
        }
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.actionbar_back_selectionIV);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        titleView.setText(R.string.more_screen_title);
        infoButton = (ImageView) findViewById(R.id.walletMoreOptionIV);
        infoButton.setImageResource(R.drawable.info_channel_icon);
        infoButton.setVisibility(View.INVISIBLE);
    }

    private void setupRecycler() {
        pager = (RecyclerViewPager) findViewById(R.id.hodgePodgePagerRecycle);
        adapter = new FeedHeaderItemAdapter(this, feedType);
        adapter.setIsGridList(true);
        // The grid manager and the 80 dp minimum height are set up only when no manager exists
        // yet; with spanCount 3, a list of 7 items fills two full rows and puts one item on a
        // third.
        if (layoutManager == null) {
            int spanCount = 3;
            layoutManager = new CustomGridLayoutManager(this, spanCount, LinearLayoutManager.VERTICAL, false);
            pager.setMinimumHeight(AppUtils.dpToPx(80));
        }
        layoutManager.setSmoothScrollbarEnabled(false);
        pager.setLayoutManager(layoutManager);
        pager.setAdapter(adapter);
        // An empty list leaves the adapter with nothing to show.
        if (items.size() > 0) {
            adapter.addItems(items);
        }
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP lets the system reuse an instance already on top of the task
     * instead of stacking a second one; the list travels in the intent under the key
     * loadIntentExtras reads.
     */
    public static void startFeedHeaderItemMoreActivity(Activity activity, ArrayList<FeedItem> items) {
        Intent intent = new Intent(activity, FeedHeaderItemMoreActivty.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_feed_header_item_array", items);
        AnimUtils.startAnim(activity, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);

    }

    @Override
    public void onClick(View v) {
        // Both the action-bar arrow and the go-back button id end the screen; clicks from any
        // other view are ignored.
        switch (v.getId()) {
            case R.id.actionbar_back_selectionIV:
            case R.id.go_back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_header_item_more_activty);
        // Registered before the views exist, so a 6011 event can end the screen at any point until
        // onDestroy.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionTypes, this);
        loadIntentExtras();
        bindViews();
        setupRecycler();

    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the queue stops calling back into a finishing
        // activity.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionTypes, this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {

    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
        switch (action) {
            // Local action 6011 closes this screen
            case 6011:
                // Any exception from finish is swallowed, so a failure here never reaches the
                // caller of onLocalDataReceived.
                try {
                    finish();
                } catch (Exception ex) {
                }
                break;
        }
    }
}
