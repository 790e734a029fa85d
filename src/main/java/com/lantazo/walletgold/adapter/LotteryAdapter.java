/*
 * Lists ongoing lotteries with the time left until each draw. setAddItems appends items and
 * redraws. Each row shows the name, a days-and-hours countdown computed at bind time, and the
 * product icon. A tap hands the item and its bound position to the listener. The countdown only
 * changes when a row is rebound. setActivitystatus forces that on resume after a pause.
 */
package com.lantazo.walletgold.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.walletgold.listener.LotteryItemClickListener;
import com.lantazo.walletgold.model.LotteryItem;

import java.util.ArrayList;

/**
 * Ongoing lotteries with the time left to their draw. While the screen is paused the rows are not
 * refreshed; on resume they are redrawn so the countdowns catch up.
 */
public class LotteryAdapter extends RecyclerView.Adapter<LotteryAdapter.LotteryViewHolder> {
    private final Activity activity;
    /**
     * Only grows: setAddItems appends, and nothing here removes entries.
     */
    private final ArrayList<LotteryItem> items = new ArrayList<>();
    private LotteryItemClickListener listener;
    private boolean paused;

    public LotteryAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setCallBackListener(LotteryItemClickListener listener) {
        this.listener = listener;
    }

    public void setAddItems(ArrayList<LotteryItem> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Redraws every row only on resume with a positive pause duration, so that each countdown is
     * recomputed against the current clock.
     */
    public void setActivitystatus(boolean paused, long pausedDuration) {
        this.paused = paused;
        if (!paused && pausedDuration > 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public LotteryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_list_row, parent, false);
        return new LotteryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LotteryViewHolder holder, final int position) {
        final LotteryItem item = items.get(position);
        holder.title.setText(item.getName());
        // The time left is clamped at 0, so a draw that has passed shows "0d 0h".
        long left = Math.max(0, item.getDrawTime() - System.currentTimeMillis());
        long hours = left / 3600000L;
        // The hours are floored and the minutes are dropped. For example, 90,000,000 ms gives 25
        // hours, which shows as "1d 1h".
        holder.subtitle.setText(hours / 24 + "d " + hours % 24 + "h");
        WalletUtils.loadProductIcon(item.getImageUrl(), holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time.
                if (listener != null) listener.onItemClick(item, position);
            }
        });
    }

    static class LotteryViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView subtitle;

        LotteryViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.row_icon_iv);
            title = view.findViewById(R.id.row_title_tv);
            subtitle = view.findViewById(R.id.row_subtitle_tv);
        }
    }
}
