/*
 * Lists the draw dates of a lottery page. setAddItems appends items and redraws the list. Each row
 * shows the draw time as a date, with the title below it, and a tap hands the item and its bound
 * position to the listener set through setCallBackListener.
 */
package com.lantazo.walletgold.adapter;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.vendor.R;
import com.lantazo.walletgold.listener.DrawDateClickListener;
import com.lantazo.walletgold.model.DrawDateItem;

import java.util.ArrayList;
import java.util.Date;

/** Draw dates of a lottery page, in the order the server sends them. */
public class DrawDateAdapter extends RecyclerView.Adapter<DrawDateAdapter.DrawViewHolder> {
    private final Activity activity;
    /**
     * Only grows: setAddItems appends, and no method here removes or replaces entries.
     */
    private final ArrayList<DrawDateItem> items = new ArrayList<>();
    /**
     * May be null, and taps are then ignored.
     */
    private DrawDateClickListener listener;

    public DrawDateAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setCallBackListener(DrawDateClickListener listener) {
        this.listener = listener;
    }

    public void setAddItems(ArrayList<DrawDateItem> newItems) {
        items.addAll(newItems);
        // Redraws the whole list, not just the added range.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DrawViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_list_row, parent, false);
        return new DrawViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DrawViewHolder holder, final int position) {
        final DrawDateItem item = items.get(position);
        // drawTime is taken as milliseconds since the epoch. It is formatted as a short month
        // name, a two-digit day and a four-digit year in the device locale, with no time of day.
        holder.title.setText(DateFormat.format("MMM dd, yyyy", new Date(item.getDrawTime())).toString());
        holder.subtitle.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time.
                if (listener != null) listener.onItemClick(item, position);
            }
        });
    }

    static class DrawViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        DrawViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.row_title_tv);
            subtitle = view.findViewById(R.id.row_subtitle_tv);
        }
    }
}
