/*
 * Shows a scrolling list of recent payments that is fetched from the server and grows as the user
 * scrolls. initViews builds the list and sends the first request through loadData, and
 * EndlessScrollListener calls loadData again as the user nears the end. Replies with action 543
 * arrive in onReceivedMessage, which updates the shared PacketSequenceTracker and parses the
 * "usrLst" array into TopEarner rows. showEarners appends those rows to the adapter and switches
 * between the list and the no-data text.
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
import com.lantazo.wallet.request.WalletRequests;
import com.lantazo.wallet.model.TopEarner;
import com.unity3d.services.core.misc.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

public class RecentPaymentFragment extends BaseFragment implements ActionReceiveListener {

    private View rootView;
    private RecyclerView recyclerView;
    private RecentPaymentAdapter adapter;

    /**
     * Action codes this fragment subscribes to. The same array goes to both the add and remove
     * calls, so registration and removal always match.
     */
    private int[] actions = new int[]{543};
    /**
     * Holds the packet id of the outstanding request and tracks the parts of a reply that arrives
     * in a sequence. It is created in initViews, so it is null until the view has been built.
     */
    private PacketSequenceTracker packetSequencer;
    private ProgressListener progressListener;
    private TextView noDataView;

    public static RecentPaymentFragment newInstance() {
        return new RecentPaymentFragment();
    }

    /**
     * The listener is kept only when the host implements ProgressListener. Every later use
     * null-checks it, so a host without it simply gets no progress calls.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ProgressListener) {
            progressListener = (ProgressListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before the view is built so that the reply to the first loadData request,
        // sent from initViews, can reach this fragment.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        rootView = inflater.inflate(R.layout.refer_earn_fragments_layout, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops replies from reaching a fragment whose views are gone.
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

            // The progress indicator is hidden for every 543 reply, whether it succeeded or
            // failed.
            if (action == 543) {
                if (null != progressListener) {
                    progressListener.onProgressShow(false);
                }
                if (object.optBoolean("sucs")) {
                    // A reply without a sequence field counts as "1/1", a single complete part.
                    // Once every part for the packet id has arrived, the tracker is reset.
                    packetSequencer.processSequenceWithPacketId(message.getClientPacketID(),
                            object.optString(JsonKeys.sequence, "1/1"));
                    if (packetSequencer.checkIfAllSequenceAvailableWithPackedId()) {
                        packetSequencer.resetSequencesWithPacketId();
                    }
                    final ArrayList<TopEarner> recenPayments = new ArrayList<>();
                    // A missing "usrLst" leaves the list empty, so showEarners only refreshes the
                    // empty-state view. getJSONObject throws on an entry that is not an object,
                    // and the outer catch then logs it, so the whole reply is dropped.
                    JSONArray array = object.optJSONArray("usrLst");
                    if (null != array) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            if (null != jsonObject) {
                                recenPayments.add(TopEarner.parseTopEarner(jsonObject));
                            }
                        }
                    }
                    showEarners(recenPayments);
                } else {
                    // On a failed reply the tracker is reset. showEarners(null) then leaves the
                    // existing rows untouched but still updates the empty-state view.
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
            ShareHelper.printStackTrace(RecentPaymentFragment.class.getName(), e);
        }
    }

    /**
     * The views and the tracker must exist before loadData runs, because it reads both. The
     * adapter object exists by then, even though it is attached to the list only afterwards.
     */
    private void initViews() {
        noDataView = rootView.findViewById(R.id.no_data_tv);
        recyclerView = rootView.findViewById(R.id.refer_earn_recycler);
        packetSequencer = new PacketSequenceTracker();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new RecentPaymentAdapter(getActivity());
        loadData();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (null != adapter) {
                    loadData();
                }
            }
        });
    }

    private void loadData() {
        // With no connection, a toast is shown, the tracker is reset and nothing is sent, so the
        // progress indicator is never turned on.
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
                // The current item count goes into the request, so each call depends on how many
                // rows are already held. The returned packet id is stored so the reply's parts can
                // be tracked against it.
                packetSequencer.setPacketId(WalletRequests.getRecentPaymentList(adapter.getItemCount(), 10));
            }
        });
    }

    /**
     * Null means there are no new rows. In both cases the list is shown only when the adapter
     * holds at least one item; otherwise the no-data text takes its place.
     */
    private void showEarners(final ArrayList<TopEarner> recentPayments) {
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != recentPayments) {
                    adapter.setAddItems(recentPayments);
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
