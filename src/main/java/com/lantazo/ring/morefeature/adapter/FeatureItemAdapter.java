/*
 * Lists FeatureRow entries, each shown as a horizontal RecyclerView driven by its own
 * HodgePodgeHeaderAdapter, whose tile view type comes from the row's view type. Every tile adapter
 * created is kept in rowAdapters. The ticker calls updateItemsWihInterval on all of them on the
 * main thread. It starts only when setActivitystatus(false) is called and stops on
 * setActivitystatus(true), so the screen has to call that as it is shown and hidden.
 */
package com.lantazo.ring.morefeature.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.newsfeed.comments.HodgePodgeHeaderAdapter;
import com.lantazo.ring.morefeature.model.FeatureRow;

import java.util.ArrayList;

/**
 * The feature catalogue list: one horizontal row per FeatureRow, its tiles drawn (and tapped) by a
 * HodgePodgeHeaderAdapter. While the screen is shown, multi-image tiles rotate every second.
 */
public class FeatureItemAdapter extends RecyclerView.Adapter<FeatureItemAdapter.RowHolder> {
    private final Activity activity;
    private final ArrayList<FeatureRow> rows = new ArrayList<>();
    private final ArrayList<HodgePodgeHeaderAdapter> rowAdapters = new ArrayList<>();
    /**
     * Bound to the main looper, so ticks run on the UI thread where the adapters may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean paused;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // A paused tick returns without rescheduling, which ends the loop.
            if (paused) {
                return;
            }
            for (HodgePodgeHeaderAdapter a : rowAdapters) {
                a.updateItemsWihInterval();
            }
            // Reschedules itself, so one post keeps the loop running about every 1000 ms until it
            // is paused or removed.
            handler.postDelayed(this, 1000);
        }
    };

    public FeatureItemAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Replaces the rows with the given ones. */
    public void setAddItems(ArrayList<FeatureRow> items) {
        rows.clear();
        rows.addAll(items);
        notifyDataSetChanged();
    }

    /** true while the screen is hidden (tile rotation stops), false when shown again. */
    public void setActivitystatus(boolean hidden) {
        paused = hidden;
        // Removing first keeps at most one ticker queued, even when false is passed twice in a
        // row.
        handler.removeCallbacks(ticker);
        if (!hidden) {
            handler.postDelayed(ticker, 1000);
        }
    }

    /** The tile view type of HodgePodgeHeaderAdapter for a row's view type. */
    static int tileViewType(int rowViewType) {
        // E.g. row type 1 gives tile type 3, 2 gives 4 and 5 gives 9; 0 or any other value gives
        // 1.
        switch (rowViewType) {
            case 1:
                return 3;
            case 2:
                return 4;
            case 5:
                return 9;
            default:
                return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type is the holder type, so a holder is reused only for rows whose tile
        // type matches the one fixed in onCreateViewHolder.
        return rows.get(position).getViewType();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        HodgePodgeHeaderAdapter tiles = new HodgePodgeHeaderAdapter(activity);
        tiles.setViewType(tileViewType(viewType));
        list.setAdapter(tiles);
        // Kept so the ticker reaches every created row's tiles, including holders that are off
        // screen or recycled.
        rowAdapters.add(tiles);
        return new RowHolder(list, tiles);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // The row's items go to this holder's tile adapter, and that adapter is then redrawn.
        holder.tiles.addItems(rows.get(position).getHodgePodgeItemArrayList());
        holder.tiles.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final HodgePodgeHeaderAdapter tiles;

        RowHolder(RecyclerView itemView, HodgePodgeHeaderAdapter tiles) {
            super(itemView);
            this.tiles = tiles;
        }
    }
}
