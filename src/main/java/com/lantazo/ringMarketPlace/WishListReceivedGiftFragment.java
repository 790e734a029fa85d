/*
 * Shows a paged list of received gift logs, loading them from the server in batches and merging
 * replies that may arrive in several parts. requestLogs sends a request, records its packet id in
 * the PacketSequenceTracker, sets loading and starts a 15-second CountDownTimer. onReceivedMessage
 * matches replies to that packet id, drops transactions already in logMap, and appends new rows on
 * the UI thread until the tracker reports every part received. The endless scroll listener asks
 * for the next batch using the current item count as the offset. Swipe refresh and success
 * messages for the other two registered actions clear the list and reload from zero. Setting the
 * timer to null in onDestroyView makes late replies no-ops.
 */
package com.lantazo.ringMarketPlace;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.live.viewer.GoldCoinLogAdapter;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.data.UserDataManager;

import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.live.services.model.GoldCoinProductReceivedLogDTO;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.EndlessScrollListener;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WishListReceivedGiftFragment extends Fragment implements ActionReceiveListener {

    /**
     * Actions this fragment registers for; onReceivedMessage handles the first as log replies and
     * treats the other two as a signal to reload the whole list.
     */
    protected int[] actionTypes = {4157, 4160, 4162};
    private Activity activity;
    private View rootView;
    private RecyclerView recyclerView;
    private CustomLinearLayoutManager layoutManager;
    private GoldCoinLogAdapter adapter;
    private ProgressBar progressBar, loadMoreProgress;
    private TextView emptyText;
    /**
     * Transaction ids added since the last reload from offset zero, mapped to their log entry;
     * used to drop entries that a repeated or overlapping batch sends again.
     */
    private HashMap<Long, GoldCoinProductReceivedLogDTO> logMap;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Shared timeout for whichever request is in flight; set to null in onDestroyView, which the
     * reply handlers check so they ignore anything arriving after the view is gone.
     */
    private CountDownTimer timer;

    /**
     * True from sending a request until the timer finishes or updateEmptyState runs; while true,
     * load-more requests are not sent.
     */
    protected boolean loading;
    private PacketSequenceTracker sequencer;

    private EndlessScrollListener scrollListener;

    /**
     * Set when a failed reply carries result code 304 (HTTP not modified), which stops load-more
     * until a full refresh clears it.
     */
    private boolean noMoreLogs = false;

    /**
     * Hands a parsed batch to the adapter; a no-op before initViews has created the adapter.
     */
    public void addLogList(ArrayList<GoldCoinProductReceivedLogDTO> list) {
        if (adapter != null) {
            adapter.setAddItems(list);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        rootView = inflater.inflate(R.layout.wish_list_received_gift_fragment, container, false);
        initViews();
        // The listener is registered with each new view and removed in onDestroyView, so it is
        // attached for one view lifetime only.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionTypes, this);
        // Starts with the first page at offset zero, which also shows the main progress bar and
        // resets logMap.
        requestLogs(0);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering with the same action list used in onCreateView stops further server
        // replies from reaching this fragment.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionTypes, this);
        try {
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
        } catch (Exception ignored) {
        }
        super.onDestroyView();
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {

    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        try {
            JSONObject object = serverMessage.getJsonObject();
            switch (serverMessage.getAction()) {
                case 4157: {
                    // Only replies to the most recent request and for gift type 2, the value
                    // requestLogs sends, are used; anything else falls through to break.
                    if (serverMessage.getClientPacketID().equalsIgnoreCase(sequencer.getPacketId())
                            && object.optInt("giftType") == 2) {
                        if (object.optBoolean(JsonKeys.SUCCESS)) {
                            if (serverMessage.getClientPacketID().equalsIgnoreCase(sequencer.getPacketId())) {
                                // Records which part of a multi-part reply this is; a reply
                                // without a sequence is treated as a single part, "1/1".
                                sequencer.processSequenceWithPacketId(serverMessage.getClientPacketID(), object.optString(JsonKeys.SEQUENCE, "1/1"));
                            }
                            JSONArray array = object.optJSONArray("gftLst");
                            // Currency and gold coin rate come once per reply and are applied to
                            // every entry parsed from it.
                            String currency = "" + object.optString("curISO");
                            double goldCoinRate = object.optDouble("goldCoinRateBdt");
                            final ArrayList<GoldCoinProductReceivedLogDTO> logList = new ArrayList<>();
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.optJSONObject(i);
                                    if (jsonObject != null) {
                                        GoldCoinProductReceivedLogDTO logDto = GoldCoinProductReceivedLogDTO.parseGoldCoinProductReceivedLogDTO(jsonObject, currency,
                                                goldCoinRate);
                                        // skip logs already shown
                                        if (logMap != null && !logMap.containsKey(logDto.getTransactionId())) {
                                            logMap.put(logDto.getTransactionId(), logDto);
                                            logList.add(logDto);
                                        }
                                    }
                                }
                            }
                            // Adapter and view changes are posted to the main thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null timer means the view was destroyed, so the batch is
                                    // dropped.
                                    if (timer == null) {
                                        return;
                                    }
                                    addLogList(logList);
                                    // The request is closed only when all parts of the reply have
                                    // arrived: the tracker is reset, spinners are hidden through
                                    // onFinish if still loading, the countdown is stopped and the
                                    // empty view is updated. Earlier parts just append their rows.
                                    if (sequencer.checkIfAllSequenceAvailableWithPackedId()) {
                                        sequencer.resetSequencesWithPacketId();
                                        if (loading) {
                                            timer.onFinish();
                                        }
                                        timer.cancel();
                                        updateEmptyState();
                                    }
                                }
                            });

                        } else {
                            // Failure path: result code 304 marks the end of the list, and any
                            // server message in mg is shown as a toast.
                            int resultCode = object.optInt("rc", 0);
                            final String message = object.optString("mg");
                            if (serverMessage.getClientPacketID().equalsIgnoreCase(sequencer.getPacketId())) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (timer == null) {
                                            return;
                                        }
                                        sequencer.resetSequencesWithPacketId();
                                        if (resultCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                                            noMoreLogs = true;
                                        }
                                        if (!TextUtils.isEmpty(message)) {
                                            Toast.makeText(App.getContext(), message, Toast.LENGTH_LONG).show();
                                        }
                                        if (loading) {
                                            timer.onFinish();
                                        }
                                        timer.cancel();
                                        updateEmptyState();
                                    }
                                });
                            }
                        }
                    }
                    break;
                }
                case 4162:
                case 4160: {
                    // Any successful reply for these actions reloads the list from scratch,
                    // whichever request it answers.
                    if (object.optBoolean(JsonKeys.SUCCESS)) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshAllItem();
                            }
                        });
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception while parsing or posting is logged and the message is dropped; this
            // includes getActivity returning null after detach.
            ShareHelper.errorLog("WishListReceivedGiftFragment", " " + e.toString());
        }
    }

    /**
     * Clears noMoreLogs and the adapter before requesting offset zero, so the reload starts from
     * an empty list and a fresh logMap.
     */
    public void refreshAllItem() {
        noMoreLogs = false;
        adapter.removeAllItem();
        requestLogs(0);
    }

    /**
     * Ends a request. It clears loading and resets the scroll listener and tracker so load-more
     * can fire again, then shows the empty text instead of the list when the adapter has no items.
     */
    private void updateEmptyState() {
        loading = false;
        scrollListener.clearPreviousData();
        sequencer.resetSequencesWithPacketId();
        if (adapter.getItemCount() > 0) {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * skip is the number of rows already shown, used as the server offset: 0 for a fresh load, or
     * 20 after twenty rows to fetch the next batch. When offline it only shows a toast and changes
     * no state.
     */
    private void requestLogs(int skip) {
        if (NetworkUtils.isConnectedToInternet(activity)) {
            String url = "";
            if (UserDataManager.getInstance(App.getContext()).getPageHelper().isAnyPageExist()) {
                // The id of the default page, with spaces removed, is sent with the request; with
                // no page, the empty string is sent.
                url = UserDataManager.getInstance(App.getContext()).getPageHelper().getDefaultPage().getFormatedUId().toString().replaceAll(" ", "");
            }
            String packetId = MarketApi.getGoldCoinSenderLog(url, skip, 2);
            sequencer.setPacketId(packetId);
            loading = true;
            // Only a fresh load shows the full progress bar and forgets earlier transaction ids.
            if (skip == 0) {
                progressBar.setVisibility(View.VISIBLE);
                logMap = new HashMap<>();
            }
            // The bottom spinner appears only when rows are already on screen, which means a
            // load-more.
            if (adapter != null && adapter.getItemCount() > 0) {
                loadMoreProgress.setVisibility(View.VISIBLE);
            }
            // Starts the 15-second timeout for this request.
            timer.start();
        } else {
            Toast.makeText(activity, R.string.check_network, Toast.LENGTH_SHORT).show();
        }

    }

    private void initViews() {
        // The tracker and logMap are created before any request, since requestLogs and the reply
        // handler use both.
        sequencer = new PacketSequenceTracker();
        logMap = new HashMap<>();
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);
        recyclerView = rootView.findViewById(R.id.rv_gold_coin_sender);
        progressBar = rootView.findViewById(R.id.viewers_progressBar);
        loadMoreProgress = rootView.findViewById(R.id.load_more_progress);
        emptyText = rootView.findViewById(R.id.no_viewers_text);

        adapter = new GoldCoinLogAdapter(activity, 3);
        layoutManager = new CustomLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return super.supportsPredictiveItemAnimations();
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // No request is sent while offline, while a previous request's parts are still
                // pending, after the last page, or while loading; in those cases the listener's
                // state is cleared instead.
                if (!NetworkUtils.isConnectedToInternet(App.getContext()) || !sequencer.isPackedIdReseted() || noMoreLogs || loading) {
                    clearPreviousData();
                } else {
                    // The current row count becomes the offset for the next batch.
                    requestLogs(adapter.getItemCount());
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        // request timeout; stops early when the connection is lost
        timer = new CountDownTimer(15000, 5000) {

            // Runs about every 5 seconds; if the connection is lost, it ends the request at once
            // rather than waiting out the 15 seconds.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
                    scrollListener.clearPreviousData();
                    sequencer.resetSequencesWithPacketId();
                    onFinish();
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                loading = false;
                sequencer.resetSequencesWithPacketId();
                progressBar.setVisibility(View.GONE);
                if (loadMoreProgress.getVisibility() == View.VISIBLE) {
                    loadMoreProgress.setVisibility(View.GONE);
                }
            }
        };

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAllItem();
                // The swipe spinner is hidden at once; the fragment's own progress bar shows the
                // reload instead.
                swipeRefresh.setRefreshing(false);
            }
        });
    }
}
