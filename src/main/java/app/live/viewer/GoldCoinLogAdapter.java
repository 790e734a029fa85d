/*
 * Shows a growing list of gold-coin gift log rows in a RecyclerView. setAddItems appends pages of
 * entries and notifies only the inserted range, removeAllItem empties the list for a fresh load,
 * and each bound row fills three text views from one entry, building the coin line from a string
 * resource.
 */
package app.live.viewer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.live.services.model.GoldCoinProductReceivedLogDTO;
import com.lantazo.vendor.R;

import java.util.ArrayList;

/**
 * Rows of a gold-coin gift log: sender, product and coins (with their worth).
 */
public class GoldCoinLogAdapter extends RecyclerView.Adapter<GoldCoinLogAdapter.LogHolder> {
    private final Activity activity;
    private final int logType;
    /**
     * Owned by the adapter; callers change it only through setAddItems and removeAllItem, and both
     * keep the RecyclerView notified.
     */
    private final ArrayList<GoldCoinProductReceivedLogDTO> items = new ArrayList<>();

    public GoldCoinLogAdapter(Activity activity, int logType) {
        this.activity = activity;
        this.logType = logType;
    }

    public void setAddItems(ArrayList<GoldCoinProductReceivedLogDTO> list) {
        // The old size is the first new position: with 10 rows and 5 added, rows 10 to 14 are
        // announced as inserted.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void removeAllItem() {
        items.clear();
        // Every row goes away, so a full refresh is sent rather than a range.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public LogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LogHolder(LayoutInflater.from(activity).inflate(R.layout.gold_coin_log_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LogHolder holder, int position) {
        GoldCoinProductReceivedLogDTO log = items.get(position);
        holder.senderView.setText(log.getSenderName());
        holder.productView.setText(log.getProductName());
        holder.coinView.setText(activity.getString(R.string.gold_coin_log_amount, log.getGoldCoins(), log.getCurrency(), log.getAmount()));
    }

    static class LogHolder extends RecyclerView.ViewHolder {
        final TextView senderView;
        final TextView productView;
        final TextView coinView;

        LogHolder(View itemView) {
            super(itemView);
            senderView = itemView.findViewById(R.id.gold_log_sender);
            productView = itemView.findViewById(R.id.gold_log_product);
            coinView = itemView.findViewById(R.id.gold_log_coins);
        }
    }
}
