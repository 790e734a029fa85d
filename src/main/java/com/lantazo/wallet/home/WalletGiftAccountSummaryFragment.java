/*
 * Shows the user's gift transaction history as a paged list with pull-to-refresh, filled from
 * server messages rather than direct calls. loadPage sends a history request, stores its packet ID
 * in one of two PacketSequenceTracker fields (one for paging on, one for refreshing) and starts
 * the matching 15 second CountDownTimer. onReceivedMessage matches each response to those packet
 * IDs, parses its transactions, and on the UI thread appends them to the adapter. Once a tracker
 * reports that every part has arrived, it is reset and its timer cancelled. initViews must run
 * before onVisible, onReceivedMessage or loadPage, since they use the trackers, timers and list it
 * creates.
 */
package com.lantazo.wallet.home;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.EndlessScrollListener;
import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;
import com.lantazo.wallet.HomeWalletActivity;
import com.lantazo.wallet.adapter.GiftSummaryAdapter;
import com.lantazo.wallet.request.WalletRequests;
import com.lantazo.wallet.model.WalletInfo;
import com.lantazo.wallet.model.WalletTransaction;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives server messages for the actions array only between onCreateView and onDestroyView.
 * onReceivedMessage parses on the calling thread and posts all view, tracker-reset and timer work
 * through runOnUiThread.
 */
public class WalletGiftAccountSummaryFragment extends BaseFragment implements ActionReceiveListener {

    /**
     * Set from the arguments in initViews or by the host through setWalletInfo; may be null.
     */
    private WalletInfo walletInfo;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * The list handed to the adapter's constructor; onVisible and loadPage read its size and its
     * first and last entries to decide whether to load and which transaction to anchor the request
     * on.
     */
    List<WalletTransaction> summaryItems;
    private GiftSummaryAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Each tracker holds the packet ID of the request in flight for its mode; responses whose
     * client packet ID matches neither are ignored.
     */
    private PacketSequenceTracker refreshSequence, loadMoreSequence;
    /**
     * Fallbacks that reset the matching tracker if a response is not complete within 15 seconds or
     * the device goes offline while waiting, so a new request can be sent.
     */
    private CountDownTimer refreshTimer, loadMoreTimer;
    private EndlessScrollListener endlessScrollListener;
    /**
     * Set when a load-more request fails with result code 304, which stops onVisible and
     * onLoadMore from requesting more pages; only initViews sets it back to false.
     */
    private boolean noMoreData = false;

    private View rootView;
    private static String TAG3 = "WalletGiftAccountSummaryFragment";

    /**
     * Puts walletInfo in the arguments Bundle under COIN_INFO_KEY so initViews can read it back
     * when the view is built, including after the fragment is recreated with its saved arguments.
     */
    public static WalletGiftAccountSummaryFragment newInstance(WalletInfo walletInfo) {
        WalletGiftAccountSummaryFragment ringmeWalletHomeFragment = new WalletGiftAccountSummaryFragment();
        Bundle args = new Bundle();
        args.putSerializable(HomeWalletActivity.COIN_INFO_KEY, walletInfo);
        ringmeWalletHomeFragment.setArguments(args);
        return ringmeWalletHomeFragment;
    }

    /**
     * Does nothing until initViews has created the adapter.
     */
    public void addSummaryList(ArrayList<WalletTransaction> list) {
        if(adapter != null) {
            adapter.addSummaryList(list);
        }
    }

    @Override
    public void onLocalDataReceived(int what, Object data) {

    }

    // Server action of the transaction history responses
    protected int[] actions = {1088};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers for the actions array; the matching removal in onDestroyView limits delivery
        // to the lifetime of this view.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        rootView = inflater.inflate(R.layout.fragment_wallet_gift_account_summary, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops a pending onTick or onFinish from touching views being torn down; the
        // catch covers timers that were never created because initViews did not run.
        try {
            loadMoreTimer.cancel();
            refreshTimer.cancel();
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG3, e);
        }
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroyView();
    }

    @Override
    protected void onVisible() {
        // The first time the page shows with nothing loaded, this requests the first page: with an
        // empty list loadPage sends a null anchor and an offset of 0.
        if (summaryItems.size() == 0 && !noMoreData) {
            loadPage(2);
        }
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            JSONObject jsonObject = message.getJsonObject();
            // Read once and captured for the failure branch below; a missing rc counts as 0.
            final int resultCode = jsonObject.optInt("rc", 0);

            switch (message.getAction()) {
                case 1088: {
                    // Only responses to this fragment's current load-more or refresh request are
                    // handled; replies to older packet IDs fall through without effect.
                    if (message.getClientPacketID().equalsIgnoreCase(loadMoreSequence.getPacketId())
                            || message.getClientPacketID().equalsIgnoreCase(refreshSequence.getPacketId())) {
                        if (jsonObject.optBoolean(JsonKeys.success)) {
                            // Records which part of a possibly multi-part response this is; a
                            // response without a sequence field is recorded as "1/1".
                            if (message.getClientPacketID().equalsIgnoreCase(loadMoreSequence.getPacketId())) {
                                loadMoreSequence.processSequenceWithPacketId(message.getClientPacketID(), jsonObject.optString(JsonKeys.sequence, "1/1"));
                            } else {
                                refreshSequence.processSequenceWithPacketId(message.getClientPacketID(), jsonObject.optString(JsonKeys.sequence, "1/1"));
                            }

                            // getJSONArray throws JSONException when transactions is missing,
                            // which ends handling of the whole message in the catch at the bottom.
                            JSONArray array = jsonObject.getJSONArray(JsonKeys.transactions);
                            final ArrayList<WalletTransaction> list = new ArrayList<>();
                            WalletTransaction coinSummary;
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    coinSummary = new WalletTransaction();
                                    coinSummary.setName(object.optString(JsonKeys.firstName));
                                    coinSummary.setAmount(object.optInt("coinAmount", 0));
                                    // Entries with a zero or missing coinAmount are skipped. For
                                    // the rest, logId, time and toOrFrom are required: a missing
                                    // one throws, the runnable below is never posted, and no entry
                                    // of this message is shown.
                                    if (coinSummary.getAmount() != 0) {
                                        coinSummary.setProfileType(object.optInt("pType"));
                                        // logId must parse as a UUID, since loadPage later sends
                                        // it as the anchor for the next request.
                                        coinSummary.setTransactionID(UUID.fromString(object.getString(JsonKeys.logId)));
                                        coinSummary.setTransactionTime(object.getLong(JsonKeys.time));
                                        coinSummary.setUserTableID(object.optLong("utId"));
                                        coinSummary.setToOrFrom(object.getInt(JsonKeys.toOrFrom));
                                        coinSummary.setGift(object.optBoolean(JsonKeys.isGift, false));
                                        list.add(coinSummary);
                                    }
                                }
                            }
                            // Each part is appended as it arrives, but a tracker and its timer are
                            // released only once its whole sequence is in; both trackers are
                            // checked whichever request this message answered.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addSummaryList(list);
                                    if (loadMoreSequence.checkIfAllSequenceAvailableWithPackedId()) {
                                        loadMoreSequence.resetSequencesWithPacketId();
                                        loadMoreTimer.cancel();
                                    }
                                    if (refreshSequence.checkIfAllSequenceAvailableWithPackedId()) {
                                        refreshSequence.resetSequencesWithPacketId();
                                        refreshTimer.cancel();
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                }
                            });
                        } else {
                            // Failed load-more response: the tracker is reset and its timer
                            // cancelled, so onLoadMore may send again, and the scroll listener's
                            // previous data is cleared; result code 304 also sets noMoreData,
                            // ending further paging.
                            if (message.getClientPacketID().equalsIgnoreCase(loadMoreSequence.getPacketId())) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadMoreSequence.resetSequencesWithPacketId();
                                        loadMoreTimer.cancel();
                                        endlessScrollListener.clearPreviousData();
                                        if(resultCode==304){
                                            noMoreData = true;
                                        }
                                    }
                                });
                            } else {
                                // Any other failure here belongs to the refresh request, because
                                // the outer check already matched one of the two packet IDs.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshSequence.resetSequencesWithPacketId();
                                        refreshTimer.cancel();
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                });
                            }
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (JSONException e) {
            // Parse errors are only logged; the trackers are left for their timers to reset.
            ShareHelper.errorLog(TAG3, "onReceivedMessage Exception" + e.toString());
        }
    }

    /**
     * Stores the info even before the view exists; the adapter gets the three amounts only when
     * both it and walletInfo are non-null.
     */
    public void setWalletInfo(WalletInfo walletInfo) {
        this.walletInfo = walletInfo;
        if(walletInfo != null&&adapter != null){
            adapter.setCoin(this.walletInfo.getmTotalCoinAmount(),this.walletInfo.getmMyCoinAmount(),this.walletInfo.getmGiftCoinAmount());
        }
    }

    private void initViews() {
        // Reset for each new view, so a 304 received by an earlier view does not block loading.
        noMoreData = false;
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.gift_account_summary_SRL);
        swipeRefreshLayout.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.gift_account_summary_recycler);
        layoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // A fresh list per view; the adapter is built on it and loadPage reads from it.
        summaryItems = new ArrayList<>();
        adapter = new GiftSummaryAdapter(summaryItems,false);
        recyclerView.setAdapter(adapter);

        loadMoreSequence = new PacketSequenceTracker();
        refreshSequence = new PacketSequenceTracker();

        // Runs 15 seconds, ticking every 5: losing the connection ends the wait early, and either
        // way loadMoreSequence is reset, the state onLoadMore checks through isPackedIdReseted
        // before sending again.
        loadMoreTimer = new CountDownTimer(15 * 1000, 5 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ShareHelper.infoLog("onTick : millisUntilFinished = " + millisUntilFinished);
                if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
                    endlessScrollListener.clearPreviousData();
                    loadMoreSequence.resetSequencesWithPacketId();
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                ShareHelper.infoLog("onFinish");
                endlessScrollListener.clearPreviousData();
                loadMoreSequence.resetSequencesWithPacketId();
            }
        };

        // The same 15 second, 5 second pattern for pull-to-refresh; on timeout or lost connection
        // it also stops the refresh spinner.
        refreshTimer = new CountDownTimer(15 * 1000, 5 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ShareHelper.infoLog("onTick : millisUntilFinished = " + millisUntilFinished);
                if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshSequence.resetSequencesWithPacketId();
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                ShareHelper.infoLog("onFinish");
                swipeRefreshLayout.setRefreshing(false);
                refreshSequence.resetSequencesWithPacketId();
            }
        };

        endlessScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Sends a request only when online, with no load-more request outstanding and more
                // data still possible; otherwise it calls clearPreviousData on the listener
                // instead.
                if (NetworkUtils.isConnectedToInternet(App.getContext()) && loadMoreSequence.isPackedIdReseted()&&!noMoreData) {
                    loadPage(2);
                } else {
                    clearPreviousData();
                }
            }
        };

        recyclerView.addOnScrollListener(endlessScrollListener);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }
        });

        // Has to run after the adapter is created, because setWalletInfo skips the adapter while
        // it is null.
        Bundle args = getArguments();
        if (args != null) {
            setWalletInfo((WalletInfo) args.getSerializable(HomeWalletActivity.COIN_INFO_KEY));
        }
    }

    // loadType 2 pages on after the last entry, 1 refreshes from the first entry
    private void loadPage(int loadType) {
        UUID tId = null;
        if (summaryItems.size() == 0) {
            tId = null;
        } else {
            // Paging anchors on the last entry and refreshing on the first: with items A, B, C,
            // loadPage(2) sends C's ID and offset 3, and loadPage(1) sends A's ID and offset 0. An
            // empty list sends null in both modes.
            tId = (loadType == 2) ? summaryItems.get(summaryItems.size() - 1).getTransactionID() : summaryItems.get(0).getTransactionID();
        }
        if (loadType == 2) {
            // The request's return value becomes the tracker's packet ID, which onReceivedMessage
            // compares with each response's client packet ID.
            loadMoreSequence.setPacketId(WalletRequests.getTransactionHistory(tId, 2, loadType, 20, summaryItems.size()));
            loadMoreTimer.start();
        } else {
            // A refresh always passes 0 as the last argument, where paging passes the current item
            // count.
            refreshSequence.setPacketId(WalletRequests.getTransactionHistory(tId, 2, loadType, 20, 0));
            refreshTimer.start();
        }
    }

}
