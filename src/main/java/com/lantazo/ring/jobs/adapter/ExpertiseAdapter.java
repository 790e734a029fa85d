/*
 * Shows JobInformation entries as padded text chips, one per entry, displaying only each entry's
 * name. loadExpertiseList copies the given entries into the adapter's own list and redraws
 * everything, so later changes to the caller's list appear only after another call.
 */
package com.lantazo.ring.jobs.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.jobs.model.JobInformation;

import java.util.ArrayList;

/**
 * The chosen expertise, one chip (name) each.
 */
public class ExpertiseAdapter extends RecyclerView.Adapter<ExpertiseAdapter.ChipHolder> {
    private final ArrayList<JobInformation> items = new ArrayList<>();

    public void loadExpertiseList(ArrayList<JobInformation> expertise) {
        items.clear();
        items.addAll(expertise);
        notifyDataSetChanged();
    }

    @Override
    public ChipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView chip = new TextView(parent.getContext());
        // Six density-independent pixels in pixels, e.g. 6 × density 2.0 = 12 px on every side.
        int pad = (int) (6 * parent.getResources().getDisplayMetrics().density);
        chip.setPadding(pad, pad, pad, pad);
        chip.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ChipHolder(chip);
    }

    @Override
    public void onBindViewHolder(ChipHolder holder, int position) {
        holder.name.setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ChipHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ChipHolder(TextView itemView) {
            super(itemView);
            // The chip is the whole item view, so binding sets its text directly.
            name = itemView;
        }
    }
}
