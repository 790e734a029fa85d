/*
 * Lists the profiles the user has blocked, read from the session's block-list helper. refresh
 * copies the block map's values into blocked and redraws everything. onCreateView registers for
 * actions 251 and 243, shows the cached list at once, then asks BlockListManager to fetch the list
 * from the server. Any message of either action triggers a refresh on the UI thread without its
 * content being read. After Unblock is tapped, the row stays until a later refresh no longer finds
 * that user in the block map.
 */
package com.lantazo.ring.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.model.ServerMessage;
import app.core.social.manager.BlockListManager;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import com.lantazo.baseclasses.Profile;
import com.lantazo.vendor.R;

import java.util.ArrayList;

/**
 * The people the user blocked, each with Unblock (243); refreshed by the block list (251) and by
 * each block change.
 */
public class BlockListFragment extends Fragment implements ActionReceiveListener {

    /**
     * Both the list answer and a block change lead to the same full refresh.
     */
    private static final int[] ACTIONS = {251, 243};
    /**
     * Backing list of the inline adapter, owned by this fragment and rebuilt in full by refresh.
     */
    private final ArrayList<Profile> blocked = new ArrayList<>();
    private RecyclerView.Adapter<?> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // Rows are built in code, and onBindViewHolder relies on their child order: the name at
        // index 0 and the button at index 1.
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LinearLayout row = new LinearLayout(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView name = new TextView(parent.getContext());
                // setPadding takes pixels, so the spacing changes with screen density.
                name.setPadding(32, 24, 32, 24);
                // Width 0 with weight 1 lets the name take the width left over after the button.
                name.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                Button unblock = new Button(parent.getContext());
                unblock.setText(R.string.unblock);
                row.addView(name);
                row.addView(unblock);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final Profile p = blocked.get(position);
                LinearLayout row = (LinearLayout) holder.itemView;
                ((TextView) row.getChildAt(0)).setText(p.getFullName());
                // The listener is set again on each bind, so a recycled row unblocks the profile
                // now at its position. This screen passes 1, while the block picker passes 0.
                row.getChildAt(1).setOnClickListener(v -> FriendRequestSender.sendBlockUnblockRequest(p.getUserTableId(), 1));
            }

            @Override
            public int getItemCount() {
                return blocked.size();
            }
        };
        list.setAdapter(adapter);
        // The listener is registered before the fetch, so the fetch's answer cannot arrive
        // unheard.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(ACTIONS, this);
        // Shows the cached list at once; the fetch that follows updates it through
        // onReceivedMessage.
        refresh();
        BlockListManager.getInstance().fetchBlockList(true);
        return list;
    }

    @Override
    public void onDestroyView() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(ACTIONS, this);
        super.onDestroyView();
    }

    private void refresh() {
        UserSession session = UserSession.getInstance(getActivity());
        blocked.clear();
        // The map is keyed by the current user's table id, and the rows follow the order of its
        // values.
        blocked.addAll(session.getBlockListHelper().getBlockMap(session.getUserTableId()).values());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        // No refresh runs once the fragment has left its activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::refresh);
        }
    }
}
