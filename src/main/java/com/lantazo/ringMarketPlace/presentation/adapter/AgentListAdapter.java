/*
 * Lists agent Profiles in a RecyclerView and tracks one selected row. addItems appends, and
 * removeAll empties the list and clears the selection. On a tap, the old and new rows are redrawn
 * with their selected and activated state, and the listener receives the profile.
 */
package com.lantazo.ringMarketPlace.presentation.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.vendor.R;

import java.util.ArrayList;

/**
 * Agents to pay through: name and ringID; a tap marks the agent as the chosen one.
 */
public class AgentListAdapter extends RecyclerView.Adapter<AgentListAdapter.AgentHolder> {
    private final Activity activity;
    private final OnAgentClickListener listener;
    private final ArrayList<Profile> agents = new ArrayList<>();
    /**
     * Position of the chosen agent, or -1 when none; removeAll resets it.
     */
    private int selectedPosition = -1;

    public AgentListAdapter(Activity activity, OnAgentClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void addItems(ArrayList<Profile> items) {
        int start = agents.size();
        agents.addAll(items);
        // Notifies only the appended range; with 3 agents shown and 2 added, positions 3 and 4 are
        // inserted.
        notifyItemRangeInserted(start, items.size());
    }

    public void removeAll() {
        agents.clear();
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list; changes made through it are not reported to the
     * RecyclerView.
     */
    public ArrayList<Profile> getAgentList() {
        return agents;
    }

    @Override
    public int getItemCount() {
        return agents.size();
    }

    @Override
    public AgentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AgentHolder(LayoutInflater.from(activity).inflate(R.layout.market_agent_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AgentHolder holder, int position) {
        final Profile profile = agents.get(position);
        holder.nameView.setText(profile.getFullName());
        holder.idView.setText(profile.getUserIdentity());
        // Both states come from the same check, so the row's background can react to either.
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setActivated(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            int previous = selectedPosition;
            // Reads the holder's current position rather than the bound one, since rows can shift
            // after binding.
            selectedPosition = holder.getAdapterPosition();
            // Redraws the old row to clear its mark and the new row to show it.
            notifyItemChanged(previous);
            notifyItemChanged(selectedPosition);
            if (listener != null) {
                listener.onItemClick(profile);
            }
        });
    }

    public interface OnAgentClickListener {
        void onItemClick(Profile item);
    }

    static class AgentHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView idView;

        AgentHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.agent_name);
            idView = itemView.findViewById(R.id.agent_ring_id);
        }
    }
}
