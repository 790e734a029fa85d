/*
 * Holds exchange history rows for a RecyclerView and binds each one to the wallet_list_row layout.
 * New entries are merged through updateItem. It finds the item with ExchangeItem.equals, then
 * replaces the match in place or appends it at the end, so a page that repeats an entry does not
 * add a second row. Every merge calls notifyDataSetChanged, so the whole list is rebound.
 */
package com.lantazo.wallet.coinexchange.exchangehistory.presentation;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.vendor.R;
import com.lantazo.wallet.domain.exchange.model.ExchangeItem;
import com.lantazo.walletgold.utils.CoinFormatter;

import java.util.ArrayList;
import java.util.Date;

/** Rows of the buy and sell histories; an entry with the same id replaces the old one. */
public class ExchangeHistoryAdapter extends RecyclerView.Adapter<ExchangeHistoryAdapter.Holder> {
    private final ArrayList<ExchangeItem> items = new ArrayList<>();

    public void addItems(ArrayList<ExchangeItem> newItems) {
        // Merges one entry at a time in list order; an empty list changes nothing and triggers no
        // refresh.
        for (ExchangeItem item : newItems) updateItem(item);
    }

    public void updateItem(ExchangeItem item) {
        int index = items.indexOf(item);
        if (index >= 0) items.set(index, item);
        else items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ExchangeItem item = items.get(position);
        holder.title.setText(CoinFormatter.getFormattedAmount(item.getCoinAmount()) + " = "
                + CoinFormatter.getFormattedAmount(item.getCashAmount()) + " " + item.getCurrency());
        // A time of 0 or less shows no date, so the subtitle begins with the two spaces; a null
        // status adds nothing after them.
        String date = item.getTime() > 0 ? DateFormat.format("MMM dd, yyyy", new Date(item.getTime())).toString() : "";
        holder.subtitle.setText(date + "  " + (item.getStatusText() == null ? "" : item.getStatusText()));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.row_title_tv);
            subtitle = view.findViewById(R.id.row_subtitle_tv);
        }
    }
}
