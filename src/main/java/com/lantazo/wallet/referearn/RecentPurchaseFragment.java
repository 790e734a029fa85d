/*
 * Loads the user's recent purchases in batches and shows them through RecentPurchaseAdapter.
 * loadData sends a request for action 4170 only when the PacketSequenceTracker reports its packet
 * id as reset, and marks the fragment as loading. onReceivedMessage clears that flag, builds a
 * PurchaseRecord for each entry in "items" and hands the batch to showPurchases. A scroll listener
 * asks for more rows when the user scrolls down to within threshold rows of the end. It does
 * nothing while a request is loading or once a failed reply has marked the list exhausted.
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
import com.lantazo.ringme.BaseFragment;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;
import com.lantazo.wallet.request.WalletRequests;
import com.unity3d.services.core.misc.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

public class RecentPurchaseFragment extends BaseFragment implements ActionReceiveListener {

    private View rootView;
    private RecyclerView recyclerView;
    private RecentPurchaseAdapter adapter;

    /**
     * Only 4170 is handled in onReceivedMessage. The same array is used for both registration and
     * removal.
     */
    private int[] actions = new int[]{4170};
    private PacketSequenceTracker packetSequencer;
    private ProgressListener progressListener;
    private TextView noDataView;

    /**
     * Set when a request is sent and cleared when any 4170 reply arrives. While it is true, the
     * scroll listener sends nothing.
     */
    private boolean loading = false;
    /**
     * Set by a failed reply and never cleared afterwards, so from then on scrolling no longer asks
     * for more rows.
     */
    private boolean exhausted = false;
    /**
     * How close the last visible row must be to the end of the list, counted in rows, before the
     * next batch is requested.
     */
    private int threshold = 5;

    public static RecentPurchaseFragment newInstance() {
        return new RecentPurchaseFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ProgressListener) {
            progressListener = (ProgressListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        rootView = inflater.inflate(R.layout.fragment_recent_purchased, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroyView();
    }

    /**
     * Clearing the listener on detach keeps progress calls from reaching an activity the fragment
     * has left.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        progressListener = null;
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onLocalDataReceived(int action, Object object) {

    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            final int action = message.getAction();
            final JSONObject object = message.getJsonObject();

            if (action == 4170) {
                // Cleared for every 4170 reply, success or failure, so the scroll listener can
                // request again.
                loading = false;
                if (null != progressListener) {
                    progressListener.onProgressShow(false);
                }
                if (object.optBoolean("sucs")) {
                    // A reply without a sequence field counts as "1/1". The tracker is reset once
                    // all parts for the packet id are in, which lets loadData send again.
                    packetSequencer.processSequenceWithPacketId(message.getClientPacketID(),
                            object.optString(JsonKeys.sequence, "1/1"));
                    if (packetSequencer.checkIfAllSequenceAvailableWithPackedId()) {
                        packetSequencer.resetSequencesWithPacketId();
                    }
                    final ArrayList<PurchaseRecord> recentPayments = new ArrayList<>();
                    // A missing "items" array gives an empty batch, so showPurchases only
                    // refreshes the empty-state view.
                    JSONArray array = object.optJSONArray("items");
                    if (null != array) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            if (null != jsonObject) {
                                PurchaseRecord record = new PurchaseRecord();
                                record.setUtId(jsonObject.optLong("utId"));
                                record.setUserId(jsonObject.optString(JsonKeys.userUid));
                                record.setName(jsonObject.optString(JsonKeys.firstName));
                                record.setAmount(jsonObject.optDouble("Prc"));
                                // The currency comes from the reply's top level, not from the
                                // entry, so every record in one reply gets the same currency.
                                record.setCurrency(object.optString("curnIso"));
                                // The image URL is built only when the key is present, by
                                // prefixing the image server base URL. Otherwise the record's
                                // profile image is left unset.
                                if (jsonObject.has(JsonKeys.profileImage)) {
                                    record.setProfileImage(ServerUrls.getImageServerBaseUrl() + jsonObject.optString(JsonKeys.profileImage));
                                }
                                record.setTransactionTime(jsonObject.optLong(JsonKeys.createTime));
                                record.setOrderId(jsonObject.optString("ordrId"));
                                record.setId(jsonObject.optInt("id"));
                                recentPayments.add(record);
                            }
                        }
                    }
                    showPurchases(recentPayments);
                } else {
                    // A failed reply marks the list exhausted, resets the tracker and keeps the
                    // rows already shown.
                    exhausted = true;
                    Utilities.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            packetSequencer.resetSequencesWithPacketId();
                        }
                    });
                    showPurchases(null);
                }

            }

        } catch (Exception e) {
            ShareHelper.printStackTrace(RecentPurchaseFragment.class.getName(), e);
        }
    }

    /**
     * Kept as a field because the scroll listener reads its item count and last visible position.
     */
    private LinearLayoutManager layoutManager;

    private void initViews() {
        noDataView = rootView.findViewById(R.id.no_data_tv);
        recyclerView = rootView.findViewById(R.id.recycler_recent_purchased);
        packetSequencer = new PacketSequenceTracker();
        layoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecentPurchaseAdapter(getActivity());
        // The first request goes out before the adapter is attached. The adapter object already
        // exists, so reading its item count works.
        loadData();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page when scrolling down near the end of the list
                if (!loading && dy > 0) {
                    if (!exhausted) {
                        // With threshold 5 and 30 rows, a last visible position of 25 gives 30 <=
                        // 30, so the next batch loads. A position of 24 gives 30 <= 29, so nothing
                        // is requested.
                        if (layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + threshold) {
                            if (null != adapter) {
                                loadData();
                            }
                        }
                    }
                }
            }
        });
    }

    private void loadData() {
        if (!NetworkUtils.isConnectedToInternet(rootView.getContext())) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            packetSequencer.resetSequencesWithPacketId();
            return;
        }
        if (null != progressListener) {
            progressListener.onProgressShow(true);
        }
        // A request is sent only while the tracker's packet id is reset. That happens after a
        // complete reply, a failed reply or a missed connection. If the id is not reset, nothing
        // is sent and loading stays as it was.
        if (packetSequencer.isPackedIdReseted()) {
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // loading and the new packet id are set together in the same runnable, just as
                    // the request goes out.
                    loading = true;
                    // The adapter's current item count is one of the arguments, so each request
                    // depends on how many rows are already held.
                    packetSequencer.setPacketId(WalletRequests.getRecentPurchasedList(10,
                            adapter.getItemCount(), 20));
                }
            });
        }
    }

    /**
     * Null means there are no new rows. The list is shown only when the adapter holds at least one
     * item; otherwise the no-data text replaces it.
     */
    private void showPurchases(final ArrayList<PurchaseRecord> recentPayments) {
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
