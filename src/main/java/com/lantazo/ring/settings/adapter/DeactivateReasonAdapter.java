/*
 * Shows the reasons as radio buttons and keeps one selected position. A click moves the selection,
 * rebinds every row so only that row is checked, and passes the reason's id to the listener.
 */
package com.lantazo.ring.settings.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.settings.model.DeactivateReason;

import java.util.ArrayList;

/**
 * The deactivation reasons as a single-choice list; the chosen reason's id goes to the listener.
 */
public class DeactivateReasonAdapter extends RecyclerView.Adapter<DeactivateReasonAdapter.Holder> {

    public interface OnReasonSelectedListener {
        void onReasonSelected(int reason);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final RadioButton button;

        Holder(RadioButton button) {
            super(button);
            this.button = button;
        }
    }

    private final Context context;
    private final ArrayList<DeactivateReason> reasons;
    private final OnReasonSelectedListener listener;
    /**
     * -1 means nothing is chosen yet, so no row starts checked.
     */
    private int selected = -1;

    public DeactivateReasonAdapter(Context context, ArrayList<DeactivateReason> reasons, OnReasonSelectedListener listener) {
        this.context = context;
        this.reasons = reasons;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        RadioButton button = new RadioButton(context);
        button.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(button);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final DeactivateReason reason = reasons.get(position);
        holder.button.setText(reason.getDeactivateTitle());
        // Views are reused, so the check state is reset on each bind; otherwise a recycled button
        // could keep an old check.
        holder.button.setChecked(position == selected);
        holder.button.setOnClickListener(v -> {
            // The holder's current position is used because the position captured at bind time can
            // be stale by the time of the click.
            selected = holder.getAdapterPosition();
            // Rebinds every row so the previously checked button is cleared.
            notifyDataSetChanged();
            listener.onReasonSelected(reason.getDeactivateId());
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return reasons == null ? 0 : reasons.size();
    }
}
