/*
 * Shows a paged investment history, fetching pages of 20 and merging them into a list that the
 * adapter shares. loadHistory sends a request, stores its packet id in a PacketSequenceTracker and
 * starts a 15-second timer. onReceivedMessage matches action 536 replies against those ids, parses
 * the entries and posts an InvestmentResponseRunnable to the UI thread. The canLoadMore gate, the
 * trackers and noMoreData decide whether a new request may go out. Timers and failure replies
 * release requests. onCreateView must run before onVisible or any reply, since it builds every
 * field these use.
 */
package com.lantazo.investment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.investment.model.InvestmentDTO;
import com.lantazo.investment.model.InvestmentTransaction;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.EndlessScrollListener;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;
import com.lantazo.walletgold.request.WalletRequests;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestmentSummaryFragment extends BaseFragment implements ActionReceiveListener {
    private static final String TAG = InvestmentSummaryFragment.class.getName();
    private RecyclerView recyclerView;
    InvestmentSummaryAdapter adapter;
    /**
     * Gate for loadHistory. It is cleared when a request goes out and set again when scrolling
     * goes idle, by InvestmentLoadMoreRunnable, or when a load-more request fails or times out,
     * so one scroll gesture sends at most one request.
     */
    boolean canLoadMore = true;
    /**
     * This is the same list object the adapter holds. The adapter appends to it and sorts it, and
     * loadHistory reads its ends and its size for the next request.
     */
    List<InvestmentTransaction> transactions;
    LinearLayoutManager layoutManager;
    /**
     * Both timers run 15 s and tick every 5 s. A tick without a connection, or the finish,
     * releases the matching request.
     */
    CountDownTimer loadMoreTimer, refreshTimer;
    /**
     * Each tracker holds the packet id of the outstanding request of its kind, and replies are
     * matched to it by client packet id, ignoring case.
     */
    PacketSequenceTracker loadMoreSequence, refreshSequence;
    private EndlessScrollListener loadMoreListener;
    /**
     * This array is passed on registering and unregistering. onReceivedMessage also checks 536, so
     * the array and that check must change together.
     */
    protected int[] actions = new int[]{536};
    private InvestmentDTO investment;
    /**
     * Set by a failed load-more reply with rc 304. It stops onVisible and onLoadMore from
     * requesting until setupViews runs for a new view.
     */
    private boolean noMoreData = false;

    public InvestmentSummaryFragment() {
        // Required empty public constructor
    }

    /**
     * The DTO travels in the arguments bundle keyed by its class name, and setupViews reads it
     * back with the same key.
     */
    public static InvestmentSummaryFragment newInstance(InvestmentDTO investment) {
        InvestmentSummaryFragment fragment = new InvestmentSummaryFragment();
        Bundle args = new Bundle();
        args.putSerializable(InvestmentDTO.class.getName(), investment);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing until onCreateView has built the adapter.
     */
    public void addSummaryList(ArrayList<InvestmentTransaction> arrayList) {
        if (adapter != null) {
            adapter.addSummaryList(arrayList);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_investment_summary, container, false);
        // onDestroyView undoes this registration, so replies are only delivered while the view
        // exists.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);

        setupViews(view);

        return view;
    }


    @Override
    public void onDestroyView() {
        // If setupViews never ran, the timers are null; the exception is only logged, so
        // unregistering below still happens.
        try {
            loadMoreTimer.cancel();
            refreshTimer.cancel();
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroyView();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            JSONObject jsonObject = message.getJsonObject();
            if (message.getAction() == 536) {
                // Replies whose client packet id matches neither outstanding request are dropped.
                if (message.getClientPacketID().equalsIgnoreCase(loadMoreSequence.getPacketId()) || message.getClientPacketID().equalsIgnoreCase(refreshSequence.getPacketId()))
                {
                    // optBoolean yields false when the key is absent, so such a reply takes the
                    // failure path.
                    boolean success = jsonObject.optBoolean(JsonKeys.SUCCESS);
                    if (success) {
                        if (message.getClientPacketID().equalsIgnoreCase(loadMoreSequence.getPacketId()))
                            loadMoreSequence.processSequenceWithPacketId(message.getClientPacketID(), jsonObject.optString(JsonKeys.SEQUENCE, "1/1"));
                        else
                            refreshSequence.processSequenceWithPacketId(message.getClientPacketID(), jsonObject.optString(JsonKeys.SEQUENCE, "1/1"));
                        // getJSONArray throws when the list key is absent. Such a reply is then
                        // only logged by the catch and posts no runnable, so the load-more request
                        // stays held until its timer finishes.
                        final JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.LIST);
                        final List<InvestmentTransaction> incList = new ArrayList<>();
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                InvestmentTransaction goldHistroyDTO = new InvestmentTransaction();
                                goldHistroyDTO.setDetails(jsonObjectChild.optString(JsonKeys.DETAILS));
                                goldHistroyDTO.setUnits(jsonObjectChild.optInt(JsonKeys.UNITS, 0));
                                // Entries with zero or missing units are dropped before their
                                // other fields are read.
                                if (goldHistroyDTO.getUnits() != 0) {
                                    if (jsonObjectChild.has(JsonKeys.TRANSACTION_ID))
                                        goldHistroyDTO.setTransactionID(UUID.fromString(jsonObjectChild.optString(JsonKeys.TRANSACTION_ID)));
                                    goldHistroyDTO.setTransactionTime(jsonObjectChild.optLong(JsonKeys.TRANSACTION_TIME));
                                    goldHistroyDTO.setStsDescription(jsonObjectChild.optString("stsDsc"));
                                    goldHistroyDTO.setToOrFrom(jsonObjectChild.optInt(JsonKeys.TO_OR_FROM));
                                    goldHistroyDTO.setRate(jsonObjectChild.optDouble("rate", 0));
                                    incList.add(goldHistroyDTO);
                                }
                            }
                        }

                        int total = jsonObject.optInt(JsonKeys.TOTAL);
                        // Only the finished list and total cross to the UI thread, through
                        // runOnUiThread.
                        getActivity().runOnUiThread(new InvestmentResponseRunnable(this, incList, total));
                    } else {
                        // rc is 0 when absent, so only an explicit 304 marks the end of the
                        // history.
                        int rc = jsonObject.optInt("rc", 0);
                        if (message.getClientPacketID().equalsIgnoreCase(loadMoreSequence.getPacketId())) {

                            // Freeing the tracker and stopping the timer lets onLoadMore pass its
                            // tracker check again. rc 304 also sets noMoreData, which blocks
                            // further load-more requests.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadMoreSequence.resetSequencesWithPacketId();
                                    loadMoreTimer.cancel();
                                    canLoadMore = true;
                                    if (rc == 304) {
                                        noMoreData = true;
                                    }
                                }
                            });
                        } else {
                            // A failed refresh frees only its tracker and timer. canLoadMore stays
                            // as loadHistory left it.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshSequence.resetSequencesWithPacketId();
                                    refreshTimer.cancel();
                                }
                            });
                        }
                    }
                }
            }
        } catch (JSONException e) {
            ShareHelper.errorLog(TAG, "onReceivedMessage Exception" + e.toString());
        }
    }

    @Override
    public void onLocalDataReceived(int packetId, Object data) {

    }

    @Override
    protected void onVisible() {
        // Loads the first page when nothing is loaded yet, unless the server has reported the end.
        if (transactions.size() == 0 && !noMoreData)
            loadHistory(2);
    }

    @Override
    protected void onInvisible() {
    }


    private void setupViews(View view) {
        // Reset so a recreated view pages again even after an earlier rc 304.
        noMoreData = false;
        recyclerView = view.findViewById(R.id.investment_summary_recycler);
        layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // A fresh list for each view. The adapter is built on this same object, so both see every
        // change.
        this.transactions = new ArrayList<>();
        adapter = new InvestmentSummaryAdapter(transactions, false);
        recyclerView.setAdapter(adapter);
        loadMoreSequence = new PacketSequenceTracker();
        refreshSequence = new PacketSequenceTracker();
        loadMoreTimer = new CountDownTimer(15000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ShareHelper.infoLog("onTick : millisUntilFinished = " + millisUntilFinished);
                // onTick runs right after start and then about every 5 s. Losing the connection
                // releases the request at once rather than after 15 s.
                if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
                    loadMoreListener.clearPreviousData();
                    loadMoreSequence.resetSequencesWithPacketId();
                    canLoadMore = true;
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                ShareHelper.infoLog("onFinish");
                // A 15 s wait without a failure reply counts as lost. The tracker is freed so
                // onLoadMore can send again.
                loadMoreListener.clearPreviousData();
                loadMoreSequence.resetSequencesWithPacketId();
                canLoadMore = true;
            }
        };

        refreshTimer = new CountDownTimer(15000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ShareHelper.infoLog("onTick : millisUntilFinished = " + millisUntilFinished);
                if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
                    refreshSequence.resetSequencesWithPacketId();
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                ShareHelper.infoLog("onFinish");
                refreshSequence.resetSequencesWithPacketId();
            }
        };

        loadMoreListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Sends only when online, when the load-more tracker reports reset, and when the
                // server has not reported the end. Otherwise the listener's own state is cleared.
                if (NetworkUtils.isConnectedToInternet(App.getContext()) && loadMoreSequence.isPackedIdReseted() && !noMoreData) {
                    loadHistory(2);
                } else
                    clearPreviousData();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView1, int newState) {
                super.onScrollStateChanged(recyclerView1, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    canLoadMore = true;
                }
            }

        };

        recyclerView.addOnScrollListener(loadMoreListener);
        // getArguments is null when the fragment was not made by newInstance; the header then gets
        // no DTO.
        if (getArguments() != null) {
            investment = (InvestmentDTO) getArguments().getSerializable(InvestmentDTO.class.getName());
        }
        if (investment != null)
            adapter.setInvestmentDTO(investment);
    }

    // loadType 2 requests entries after the last loaded one; any other value refreshes from the first one
    void loadHistory(int loadType) {
        // While the gate is closed, every call, refresh included, returns without any effect.
        if (canLoadMore) {
            canLoadMore = false;
            UUID startUUID = null;
            // With an empty list, both load types send a null start id.
            if (this.transactions.size() == 0) {
                startUUID = null;
            } else {
                InvestmentTransaction transaction;
                // Example: with 40 entries, load-more sends entry 39's id and offset 40, and
                // refresh sends entry 0's id and offset 0; both ask for 20.
                if (loadType == 2) {
                    transaction = transactions.get(transactions.size() - 1);
                } else {
                    transaction = transactions.get(0);
                }
                startUUID = transaction.getTransactionID();
            }

            if (loadType == 2) {
                // The returned packet id is stored so onReceivedMessage can match the reply, and
                // the timer bounds how long this request holds the tracker.
                loadMoreSequence.setPacketId(WalletRequests.getInvestmentHistory(startUUID, loadType, 20, transactions.size()));
                loadMoreTimer.start();
            } else {
                refreshSequence.setPacketId(WalletRequests.getInvestmentHistory(startUUID, loadType, 20, 0));
                refreshTimer.start();
            }

        }
    }


}
