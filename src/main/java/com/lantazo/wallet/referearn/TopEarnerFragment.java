/*
 * Shows a growing list of top earners fetched from the server. initViews attaches the adapter and
 * an EndlessScrollListener, then sends the first request through loadData; scrolling near the end
 * calls loadData again. Replies with action 542 reach onReceivedMessage, which updates the
 * PacketSequenceTracker and parses the "usrLst" array into TopEarner rows. showEarners appends
 * those rows to TopEarnerAdapter and switches between the list and the no-data text.
 */
package com.lantazo.wallet.referearn;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.EndlessScrollListener;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;
import com.lantazo.wallet.adapter.TopEarnerAdapter;
import com.lantazo.wallet.request.WalletRequests;
import com.lantazo.wallet.model.TopEarner;
import com.unity3d.services.core.misc.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

public class TopEarnerFragment extends BaseFragment implements ActionReceiveListener {

    private View rootView;
    private RecyclerView recyclerView;
    private TopEarnerAdapter adapter;

    /**
     * Subscribes to both 542 and 3000, but onReceivedMessage acts only on 542. Messages with any
     * other action pass through without effect.
     */
    private int[] actions = new int[]{542, 3000};
    /**
     * Created in initViews before the first request. It holds the packet id of the request in
     * flight and tracks the parts of its reply.
     */
    private PacketSequenceTracker packetSequencer;
    private ProgressListener progressListener;
    private TextView noDataView;

    public static TopEarnerFragment newInstance() {
        return new TopEarnerFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept only when the host implements ProgressListener. Each use null-checks it.
        if (context instanceof ProgressListener) {
            progressListener = (ProgressListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before initViews sends the first request so that its reply can be delivered
        // here. It is removed in onDestroyView.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        rootView = inflater.inflate(R.layout.refer_earn_fragments_layout, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroyView();
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onLocalDataReceived(int action, Object object) {
        // No local data received
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            final int action = message.getAction();
            final JSONObject object = message.getJsonObject();

            if (action == 542) {
                // Progress is hidden for every 542 reply, success or failure.
                if (null != progressListener) {
                    progressListener.onProgressShow(false);
                }
                if (object.optBoolean("sucs")) {
                    // A missing sequence field is treated as "1/1". The tracker is reset once
                    // every part for the packet id has arrived.
                    packetSequencer.processSequenceWithPacketId(message.getClientPacketID(),
                            object.optString(JsonKeys.sequence, "1/1"));
                    if (packetSequencer.checkIfAllSequenceAvailableWithPackedId()) {
                        packetSequencer.resetSequencesWithPacketId();
                    }
                    final ArrayList<TopEarner> topEarners = new ArrayList<>();
                    // Without "usrLst" the batch is empty. An entry that is not an object makes
                    // getJSONObject throw, and the catch below then drops the whole reply.
                    JSONArray array = object.optJSONArray("usrLst");
                    if (null != array) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            if (null != jsonObject) {
                                topEarners.add(TopEarner.parseTopEarner(jsonObject));
                            }
                        }
                    }
                    showEarners(topEarners);
                } else {
                    // On a failed reply the tracker is reset, and showEarners(null) keeps the
                    // current rows while refreshing the empty-state view.
                    Utilities.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            packetSequencer.resetSequencesWithPacketId();
                        }
                    });

                    showEarners(null);
                }

            }

        } catch (Exception e) {
            // Any exception while handling the reply is logged with an empty tag and otherwise
            // ignored.
            ShareHelper.printStackTrace("", e);
        }
    }

    /**
     * Unlike the other lists, the adapter and scroll listener are attached here before the first
     * loadData, which comes last.
     */
    private void initViews() {
        noDataView = rootView.findViewById(R.id.no_data_tv);
        recyclerView = rootView.findViewById(R.id.refer_earn_recycler);
        packetSequencer = new PacketSequenceTracker();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TopEarnerAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (null != adapter) {
                    loadData();
                }
            }
        });
        loadData();
    }

    private void loadData() {
        // With no connection, a toast is shown and the tracker reset. Nothing is sent, and
        // progress is never shown.
        if (!NetworkUtils.isConnectedToInternet(rootView.getContext())) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            packetSequencer.resetSequencesWithPacketId();
            return;
        }
        if (null != progressListener) {
            progressListener.onProgressShow(true);
        }
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter's current item count is passed, so each request depends on how many
                // rows are already held. The returned packet id goes into the tracker for matching
                // the reply's parts.
                packetSequencer.setPacketId(WalletRequests.getTopEarnerList(adapter.getItemCount(), 10));
            }
        });
    }

    /**
     * Null means there are no new rows. The list stays visible only if the adapter holds at least
     * one item; otherwise the no-data text replaces it.
     */
    private void showEarners(final ArrayList<TopEarner> topEarners) {
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != topEarners) {
                    adapter.setAddItems(topEarners);
                }
                if (adapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                }
            }
        });
    }
}
