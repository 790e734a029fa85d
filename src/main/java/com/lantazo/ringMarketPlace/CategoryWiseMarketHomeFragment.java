/*
 * Shows a two-column grid of product categories for one shop, fetched over the app's packet
 * messaging layer. When the view is created, the fragment registers for action 4121 replies, reads
 * the optional shop id, builds the views and timeout timer, then sends the first request;
 * swipe-to-refresh sends another. Each reply is matched against the packet id that
 * requestCategories stored in the sequence tracker, its part number is recorded, and on success
 * the parsed categories go to the adapter on the UI thread. The progress bar appears only for the
 * first request and is hidden by the first matching reply, by the timer finishing, or by a tick
 * that finds no network.
 */
package com.lantazo.ringMarketPlace;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.CustomGridLayoutManager;
import com.lantazo.ringMarketPlace.model.MarketCategory;
import com.lantazo.ringMarketPlace.data.parser.ProductCategoryParser;
import com.lantazo.ringMarketPlace.presentation.NewMarketHomeActivity;
import com.lantazo.ringMarketPlace.presentation.adapter.CategoryAdapter;
import com.lantazo.ringMarketPlace.productCategory.presentation.CategoryPresenter;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import org.json.JSONObject;

public class CategoryWiseMarketHomeFragment extends BaseFragment implements View.OnClickListener, ActionReceiveListener {
    public static String TAG = CategoryWiseMarketHomeFragment.class.getSimpleName();
    public static String EXTRA_SHOP_ID = "extra_shop_id";
    public static String EXTRA_SHOP_NAME = "extra_shop_name";
    private View rootView;
    /**
     * Default shop id, used when the arguments carry no EXTRA_SHOP_ID; a present key whose value
     * is not a long yields 0 through getLong's default.
     */
    private long shopId = 343597635699L;
    private RecyclerView categoryList;
    private CategoryAdapter categoryAdapter;
    private CustomGridLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PacketSequenceTracker sequenceManager;
    private CountDownTimer timeoutTimer;
    private TextView noDataText;
    private ProgressBar progressBar;
    /**
     * Null until the first request. After that it is kept and handed to the parser for every
     * reply, across refreshes, until the view is created again.
     */
    private Set<Long> loadedIds;

    // product category list
    private int[] actions = {
            4121
    };

    /**
     * Runs on every view creation and builds a fresh sequence tracker, so a reply to a packet sent
     * before the view was recreated no longer matches the stored packet id.
     */
    private void initUI() {
        sequenceManager = new PacketSequenceTracker();
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);
        progressBar = rootView.findViewById(R.id.progressBar);
        noDataText = rootView.findViewById(R.id.no_data_text);
        categoryList = rootView.findViewById(R.id.recycleview_category_list);
        categoryList.setNestedScrollingEnabled(true);
        layoutManager = new CustomGridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        categoryList.setLayoutManager(layoutManager);

        categoryAdapter = new CategoryAdapter(getActivity(), new CategoryAdapter.OnSelectListener() {
            @Override
            public void onSelectItem(MarketCategory category) {
                // Tapping a category opens the market home screen filtered by that category's id
                // and name.
                NewMarketHomeActivity.startWithCategory(getActivity(), category.getId(), category.getName());
            }
        });

        categoryList.setAdapter(categoryAdapter);
        // Null marks the next requestCategories call as the first one, which creates a new id set
        // and shows the progress bar.
        loadedIds = null;

        // 15-second timeout with a tick every 5 seconds; the first tick comes right after start,
        // so connectivity is checked at about 0, 5 and 10 seconds before onFinish hides the bar at
        // 15.
        timeoutTimer = new CountDownTimer(15000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
                    // When the connection is gone, partial sequences are dropped and the bar
                    // hidden; cancel stops further ticks, so onFinish does not also run.
                    sequenceManager.resetSequencesWithPacketId();
                    progressBar.setVisibility(View.GONE);
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        };

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Local listeners get type 4153 before the new request. The refresh spinner is
                // cleared at once rather than on reply, and because loadedIds is already set after
                // a first request, a refresh does not show the progress bar.
                DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(4153, null);
                requestCategories();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public static CategoryWiseMarketHomeFragment newInstance() {
        return new CategoryWiseMarketHomeFragment();
    }

    @Override
    public void onClick(View view) {
        try {
            view.getId();

        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field and returned again if the view is recreated;
        // inflating with a null parent applies no container layout params.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ring_store_home_fragment, null, false);
        }
        return rootView;
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onDestroy() {
        try {
            hideProgress();
            // Stops the dispatcher from delivering 4121 replies to this fragment; errors here are
            // ignored so super.onDestroy always runs.
            DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onReceivedMessage(ServerMessage msg) {
        int action = 0;
        try {
            action = msg.getAction();
            JSONObject jObj = msg.getJsonObject();
            switch (action) {

                case 4121: {
                    // Only a reply whose client packet id equals the latest request's id is
                    // handled, so replies to an older or replaced request are dropped.
                    if (
                            (sequenceManager.getPacketId()).equals(msg.getClientPacketID())
                                    &&
                                    action == 4121) {
                        // A reply may arrive in several parts; with no sequence field it is
                        // treated as "1/1", a single complete part.
                        String sequence = jObj.optString(JsonKeys.sequence, "1/1");
                        sequenceManager.processSequenceWithPacketId(msg.getClientPacketID(), sequence);
                        // The progress bar is hidden on the first matching part, not after all
                        // parts arrive.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                            }
                        });
                        // The tracker's sequences are reset once it reports every part of this
                        // packet as received.
                        if (sequenceManager.checkIfAllSequenceAvailableWithPackedId()) {
                            sequenceManager.resetSequencesWithPacketId();
                        }

                        boolean isSucceed = jObj.optBoolean("sucs");
                        // Errors from parsing or posting in this block are swallowed without the
                        // logging the outer catch does.
                        try {
                            if (isSucceed) {
                                // The same loadedIds set is handed to the parser for every part
                                // and every refresh until initUI clears it; parsing runs on the
                                // calling thread and only view changes are posted.
                                final ArrayList<MarketCategory> items = ProductCategoryParser.parseProdCat(jObj, false, loadedIds);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        noDataText.setVisibility(View.GONE);
                                        categoryAdapter.addItems(items);
                                    }
                                });
                            } else {
                                // A failed reply shows the empty-state text but does not remove
                                // items already in the adapter.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        noDataText.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        } catch (Exception e) {

                        }
                    }
                }
                break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Other errors, such as a message without a JSON body, are logged and the message is
            // dropped.
            ShareHelper.printStackTrace("", e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the listener is registered before the request so the reply has a
        // receiver, arguments are read before the request so shopId is set, and initUI must
        // precede requestCategories, which uses the tracker, timer and progress bar.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        readArguments();
        initUI();
        requestCategories();
    }

    /**
     * Calls the timer's onFinish directly, then cancel so no later tick or finish fires; the null
     * check covers a call made before initUI has built the timer.
     */
    private void hideProgress() {
        try {
            progressBar.setVisibility(View.GONE);
            if (timeoutTimer != null) {
                timeoutTimer.onFinish();
                timeoutTimer.cancel();
            }
        } catch (Exception e) {

        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            try {
                if (args.containsKey(EXTRA_SHOP_ID)) {
                    // Overrides the default shop id only when the key is present.
                    shopId = args.getLong(EXTRA_SHOP_ID, 0);
                }
                if (args.containsKey(EXTRA_SHOP_NAME)) {
                    args.getString(EXTRA_SHOP_NAME);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onLocalDataReceived(int type, Object reason) {

    }

    private void requestCategories() {
        // Offline, only a toast is shown: no packet is sent, the stored packet id and loadedIds
        // stay as they were, and the timer is not started.
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }

        CategoryPresenter.CategoryRequest categoryRequest = new CategoryPresenter.CategoryRequest();
        categoryRequest.setOwnerId(null);
        categoryRequest.setShopId(shopId);
        if (loadedIds == null) {
            loadedIds = new ConcurrentSkipListSet<>();
            progressBar.setVisibility(View.VISIBLE);
        }
        // The packet id returned by the sender replaces the previous one, so only replies to this
        // latest request pass the check in onReceivedMessage; the timeout then restarts.
        sequenceManager.setPacketId(MarketRequestSender.forProductCategories(TAG, categoryRequest));
        timeoutTimer.start();
    }
}
