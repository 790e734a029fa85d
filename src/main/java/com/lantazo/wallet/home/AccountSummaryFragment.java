/*
 * Shows a paged list of wallet transactions together with the cash balance, fetched through action
 * 1088 server messages. loadTransactions sends a history request and stores the returned packet id
 * in one of two PacketSequenceTracker objects: summarySequence for older pages (type 2) and
 * refreshSequence for pull-to-refresh (any other type). It also starts a matching 15-second
 * CountDownTimer. onReceivedMessage matches each reply to its request by client packet id and
 * parses the rows; on the UI thread it appends them to the adapter, then resets the tracker and
 * cancels its timer once the tracker reports the sequence complete. initViews creates the
 * trackers, timers and summaryItems, so onVisible and incoming replies depend on it having run
 * first.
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

import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.EndlessScrollListener;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;
import com.lantazo.wallet.HomeWalletActivity;
import com.lantazo.wallet.adapter.GiftSummaryAdapter;
import com.lantazo.wallet.request.WalletRequests;
import com.lantazo.wallet.model.CashWallet;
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

public class AccountSummaryFragment extends BaseFragment implements ActionReceiveListener {

    private View rootView;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private GiftSummaryAdapter summaryAdapter;
    private CountDownTimer summaryTimer, refreshTimer;
    /**
     * Each tracker holds the packet id of its pending request; onLoadMore treats a reset
     * summarySequence as meaning no older-page request is outstanding.
     */
    private PacketSequenceTracker summarySequence, refreshSequence;
    private SwipeRefreshLayout refreshLayout;
    private EndlessScrollListener scrollListener;
    /**
     * Set when a failed older-page reply carries rc 304; while true, neither onVisible nor
     * onLoadMore requests more pages, and only initViews clears it again.
     */
    private boolean reachedEnd = false;
    private CashWallet cashWallet;

    public static String TAG = "WalletAvailableAccountSummaryFragment";
    /**
     * The only action registered with DataPacketQueueProcessor, and the only one onReceivedMessage
     * handles.
     */
    protected int actionIds[] = new int[]{1088};
    private String currency;
    /**
     * The list handed to GiftSummaryAdapter; loadTransactions reads its size and its first and
     * last transaction ids to choose the paging anchor and offset.
     */
    List<WalletTransaction> summaryItems;

    /**
     * Puts the wallet into the arguments under CASH_INFO_KEY; initViews reads it back and applies
     * it through setCashWallet.
     */
    public static AccountSummaryFragment newInstance(CashWallet cashWallet) {
        AccountSummaryFragment f = new AccountSummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(HomeWalletActivity.CASH_INFO_KEY, cashWallet);
        f.setArguments(bundle);

        return f;

    }

    /**
     * Does nothing until initViews has created the adapter.
     */
    public void addSummaryList(ArrayList<WalletTransaction> summaryItems) {
        if (summaryAdapter != null) {
            summaryAdapter.addSummaryList(summaryItems);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered with the same actionIds that onDestroyView removes, so 1088 replies reach
        // onReceivedMessage only while the view exists.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
        rootView = inflater.inflate(R.layout.fragment_wallet_available_account_summary, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling both timers stops their callbacks from touching the trackers and views after
        // the view is gone; the catch absorbs a null timer when initViews never ran.
        try {
            summaryTimer.cancel();
            refreshTimer.cancel();
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
        super.onDestroyView();
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            final JSONObject jsonObject = message.getJsonObject();
            switch (message.getAction()) {
                case 1088:
                    // A reply whose packet id matches neither pending request is ignored.
                    if (message.getClientPacketID().equalsIgnoreCase(summarySequence.getPacketId()) || message.getClientPacketID().equalsIgnoreCase(refreshSequence.getPacketId())) {
                        if (jsonObject.optBoolean(JsonKeys.success)) {
                            // Records this part in the tracker that sent the request; a reply
                            // without a sequence field is treated as the single part "1/1".
                            if (message.getClientPacketID().equalsIgnoreCase(summarySequence.getPacketId()))
                                summarySequence.processSequenceWithPacketId(message.getClientPacketID(), jsonObject.optString(JsonKeys.sequence, "1/1"));
                            else
                                refreshSequence.processSequenceWithPacketId(message.getClientPacketID(), jsonObject.optString(JsonKeys.sequence, "1/1"));

                            // A missing transactions key throws JSONException, which the catch
                            // below logs. In that case no rows are added and no tracker is reset,
                            // so only the timer's onFinish clears the request.
                            JSONArray walletTransaction = jsonObject.getJSONArray(JsonKeys.transactions);
                            final ArrayList<WalletTransaction> transactions = new ArrayList<>();
                            if (walletTransaction != null) {
                                for (int i = 0; i < walletTransaction.length(); i++) {
                                    JSONObject object = walletTransaction.getJSONObject(i);
                                    WalletTransaction item = new WalletTransaction();
                                    item.setName(object.optString(JsonKeys.firstName));
                                    item.setAmount(object.optInt("cashAmount", 0));
                                    // Rows with a zero or missing cashAmount are dropped before
                                    // their other fields are read.
                                    if (item.getAmount() != 0) {
                                        // Falls back to the wallet currency that setCashWallet
                                        // stored.
                                        item.setCurrency(object.optString(JsonKeys.currency, this.currency));
                                        item.setProfileType(object.optInt("pType"));
                                        // logId becomes the transaction id, which loadTransactions
                                        // later uses as the paging anchor.
                                        item.setTransactionID(UUID.fromString(object.getString(JsonKeys.logId)));
                                        item.setTransactionTime(object.getLong(JsonKeys.time));
                                        item.setUserTableID(object.optLong("utId"));
                                        item.setToOrFrom(object.getInt(JsonKeys.toOrFrom));
                                        item.setGift(object.optBoolean(JsonKeys.isGift, false));
                                        transactions.add(item);
                                    }
                                }
                            }

                            // Both trackers are checked after every successful reply, so a
                            // completed refresh also stops its spinner when the reply being
                            // handled belongs to the older-page request.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addSummaryList(transactions);
                                    if (summarySequence.checkIfAllSequenceAvailableWithPackedId()) {
                                        summarySequence.resetSequencesWithPacketId();
                                        summaryTimer.cancel();
                                    }
                                    if (refreshSequence.checkIfAllSequenceAvailableWithPackedId()) {
                                        refreshSequence.resetSequencesWithPacketId();
                                        refreshTimer.cancel();
                                        refreshLayout.setRefreshing(false);
                                    }
                                }
                            });
                        } else {
                            // rc defaults to 0 when it is absent.
                            final int rc = jsonObject.optInt("rc", 0);
                            if (message.getClientPacketID().equalsIgnoreCase(summarySequence.getPacketId())) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        summarySequence.resetSequencesWithPacketId();
                                        summaryTimer.cancel();
                                        scrollListener.clearPreviousData();
                                        // rc 304 marks the end of older entries. Any other failure
                                        // only ends this request, so a later scroll can try again.
                                        if (rc == 304)
                                            reachedEnd = true;
                                    }
                                });
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshSequence.resetSequencesWithPacketId();
                                        refreshTimer.cancel();
                                        refreshLayout.setRefreshing(false);
                                    }
                                });
                            }

                        }
                    }
                    break;
            }
        } catch (JSONException e) {
            ShareHelper.errorLog(TAG, "onReceivedMessage Exception" + e.toString());
        }
    }

    @Override
    protected void onVisible() {
        // When the view first appears with an empty list and the end has not been reached, a type
        // 2 request goes out with a null anchor and offset 0.
        if (summaryItems.size() == 0 && !reachedEnd)
            loadTransactions(2);
    }

    @Override
    protected void onInvisible() {
    }
    /**
     * Stores the wallet and pushes its balance and currency to the adapter once the adapter
     * exists. A null wallet shows 0.0 with an empty currency, and any exception is swallowed.
     */
    public void setCashWallet(CashWallet cashWallet){
        try {

            this.cashWallet = cashWallet;
            if (summaryAdapter != null){
                if (cashWallet != null){
                    this.currency = "" + this.cashWallet.getmMyCashCurr();
                    summaryAdapter.setCashAmount(this.cashWallet.getmMyCashBalance(), this.currency);
                }else{
                    summaryAdapter.setCashAmount(0.0, "");
                }

            }
        } catch (Exception ignore) {
        }
    }
    private void initViews() {
        reachedEnd = false;

        refreshLayout = rootView.findViewById(R.id.available_account_summary_SRL);
        refreshLayout.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);
        recyclerView = rootView.findViewById(R.id.available_account_summary_recycler);
        layoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        summaryItems = new ArrayList<>();
        summaryAdapter = new GiftSummaryAdapter(summaryItems, true);
        recyclerView.setAdapter(summaryAdapter);

        summarySequence = new PacketSequenceTracker();
        refreshSequence = new PacketSequenceTracker();

        // Older-page timeout: 15 s, checking connectivity every 5 s. If the device goes offline or
        // time runs out, the tracker is reset and clearPreviousData is called on the scroll
        // listener, so the next onLoadMore is not blocked.
        summaryTimer = new CountDownTimer(15000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ShareHelper.infoLog("onTick : millisUntilFinished = " + millisUntilFinished);
                if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
                    scrollListener.clearPreviousData();
                    summarySequence.resetSequencesWithPacketId();
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                ShareHelper.infoLog("onFinish");
                scrollListener.clearPreviousData();
                summarySequence.resetSequencesWithPacketId();
            }
        };

        // Refresh timeout with the same 15 s and 5 s timing; on loss of connectivity or expiry it
        // stops the spinner and resets refreshSequence.
        refreshTimer = new CountDownTimer(15000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ShareHelper.infoLog("onTick : millisUntilFinished = " + millisUntilFinished);
                if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
                    refreshLayout.setRefreshing(false);
                    refreshSequence.resetSequencesWithPacketId();
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                ShareHelper.infoLog("onFinish");
                refreshLayout.setRefreshing(false);
                refreshSequence.resetSequencesWithPacketId();
            }
        };

        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // An older page is requested only when the device is online, no older-page request
                // is pending and the end has not been reached; otherwise clearPreviousData is
                // called on the listener.
                if (NetworkUtils.isConnectedToInternet(App.getContext()) && summarySequence.isPackedIdReseted() && !reachedEnd) {
                    loadTransactions(2);
                } else {
                    clearPreviousData();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes type 1, which takes the refresh path in loadTransactions.
                loadTransactions(1);
            }
        });
        // Runs after the adapter exists so that setCashWallet can push the balance to it.
        Bundle bundle = getArguments();
        if (bundle != null)
            setCashWallet((CashWallet) bundle.getSerializable(HomeWalletActivity.CASH_INFO_KEY));
    }

    // type 2 loads older entries after the last item, any other type reloads from the newest item
    private void loadTransactions(int type) {
        // With 45 items, type 2 anchors on item 44 with offset 45, while type 1 anchors on item 0
        // with offset 0; with no items the anchor is null.
        UUID uuid;
        if (summaryItems.size() == 0)
            uuid = null;
        else {
            if (type == 2)
                uuid = summaryItems.get(summaryItems.size() - 1).getTransactionID();
            else
                uuid = summaryItems.get(0).getTransactionID();
        }
        if (type == 2) {
            // The returned packet id is what onReceivedMessage compares replies against; start()
            // restarts a countdown that is already running.
            summarySequence.setPacketId(WalletRequests.getTransactionHistory(uuid, 1, type, 20, summaryItems.size()));
            summaryTimer.start();
        } else {
            refreshSequence.setPacketId(WalletRequests.getTransactionHistory(uuid, 1, type, 20, 0));
            refreshTimer.start();
        }
    }

}
