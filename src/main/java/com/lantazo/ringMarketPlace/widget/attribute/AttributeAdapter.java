/*
 * Shows the option values of one attribute as chips and tracks the one the user tapped. add
 * replaces the whole list and clears the selection. setColor decides, at bind time, whether a chip
 * shows a colour swatch or the option's title. A tap moves the selected position and rebinds the
 * old and new chip so only one appears selected. It then passes the option to the listener if one
 * is set.
 */
package com.lantazo.ringMarketPlace.widget.attribute;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ringMarketPlace.model.AttributeOption;
import com.lantazo.vendor.R;

import java.util.ArrayList;

/**
 * The values of one product option as chips: colour swatches for colours, labels otherwise. A tap
 * selects the value and reports it.
 */
public class AttributeAdapter extends RecyclerView.Adapter<AttributeAdapter.ChipHolder> {
    private final ArrayList<AttributeOption> options = new ArrayList<>();
    private AttributeSelectionListener listener;
    /**
     * Read on each bind, so a change takes effect when rows are next bound.
     */
    private boolean color;
    /**
     * -1 means no chip is selected.
     */
    private int selectedPosition = -1;

    public void setColor(boolean color) {
        this.color = color;
    }

    /**
     * Replacing the options also clears the selection, so a highlight never carries over to a
     * different value list.
     */
    public void add(ArrayList<AttributeOption> newOptions) {
        options.clear();
        if (newOptions != null) {
            options.addAll(newOptions);
        }
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setAttributeSelectionListener(AttributeSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public ChipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChipHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_attribute_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(ChipHolder holder, int position) {
        final AttributeOption option = options.get(position);
        if (color) {
            holder.chip.setText("");
            try {
                // Color.parseColor throws IllegalArgumentException on a value it cannot read, and
                // the chip then falls back to its title text.
                holder.chip.setBackgroundColor(Color.parseColor(option.getValue()));
            } catch (IllegalArgumentException e) {
                holder.chip.setText(option.getTitle());
            }
        } else {
            holder.chip.setText(option.getTitle());
        }
        holder.chip.setSelected(position == selectedPosition);
        holder.chip.setOnClickListener(v -> {
            int previous = selectedPosition;
            // The holder's current adapter position is used rather than the captured bind
            // position, which can be stale after the list changes.
            selectedPosition = holder.getAdapterPosition();
            notifyItemChanged(previous);
            notifyItemChanged(selectedPosition);
            if (listener != null) {
                listener.onAttributeSelected(option);
            }
        });
    }

    public interface AttributeSelectionListener {
        void onAttributeSelected(AttributeOption option);
    }

    static class ChipHolder extends RecyclerView.ViewHolder {
        final TextView chip;

        ChipHolder(View itemView) {
            super(itemView);
            chip = itemView.findViewById(R.id.attribute_chip);
        }
    }
}
