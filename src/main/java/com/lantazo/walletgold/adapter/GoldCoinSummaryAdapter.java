/*
 * Shows gold coin history as a balance header at position 0 followed by transactions.
 * addSummaryList merges new transactions into the list passed to the constructor, skipping known
 * IDs, then sorts newest first. setCoin updates the header. The item count is always one more than
 * the number of transactions, and every row position is shifted by one to skip the header.
 */
package com.lantazo.walletgold.adapter;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.vendor.R;
import com.lantazo.wallet.accountsummary.AccountSummaryViewHolder;
import com.lantazo.walletgold.model.GoldCoinTransaction;
import com.lantazo.walletgold.utils.CoinFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/** Gold coin history: a header with the balance, then one row per transaction, newest first. */
public class GoldCoinSummaryAdapter extends RecyclerView.Adapter<AccountSummaryViewHolder> {
    /**
     * The caller's list is used directly, not copied. addSummaryList adds to it and sorts it, so
     * the caller sees these changes too.
     */
    private final List<GoldCoinTransaction> items;
    /**
     * The balance shown in the header. It is 0 until setCoin is called.
     */
    private double coin;

    public GoldCoinSummaryAdapter(List<GoldCoinTransaction> items) {
        this.items = items;
    }

    /**
     * Compares each incoming transaction with every stored one, so the cost grows with both list
     * sizes. A transaction with a null ID never matches and is always added.
     */
    public void addSummaryList(ArrayList<GoldCoinTransaction> list) {
        for (GoldCoinTransaction t : list) {
            boolean present = false;
            for (GoldCoinTransaction item : items) {
                if (t.getTransactionID() != null && t.getTransactionID().equals(item.getTransactionID())) present = true;
            }
            if (!present) items.add(t);
        }
        // The list is sorted after every merge by descending transaction time, so older pages can
        // arrive in any order.
        Collections.sort(items, new Comparator<GoldCoinTransaction>() {
            @Override
            public int compare(GoldCoinTransaction a, GoldCoinTransaction b) {
                return Long.compare(b.getTransactionTime(), a.getTransactionTime());
            }
        });
        notifyDataSetChanged();
    }

    public void setCoin(double coin) {
        this.coin = coin;
        // Rebinds only the header row.
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header, so an empty history still shows one row.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the header layout, and type 0 is a transaction row.
        return position == 0 ? 1 : 0;
    }

    @Override
    public AccountSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(viewType == 1 ? R.layout.header_row : R.layout.wallet_account_summary_layout, parent, false);
        return new AccountSummaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountSummaryViewHolder holder, int position) {
        if (position == 0) {
            TextView balance = holder.itemView.findViewById(R.id.header_balance_tv);
            balance.setText(CoinFormatter.getFormattedAmount(coin));
            return;
        }
        // Skips the header: position 1 shows items[0].
        GoldCoinTransaction t = items.get(position - 1);
        holder.dateView.setText(DateFormat.format("MMM dd, yyyy", new Date(t.getTransactionTime())).toString());
        holder.fromView.setText(t.getName());
        holder.amountView.setText(CoinFormatter.getFormattedAmount(t.getAmount()));
        // toOrFrom 1 shows the incoming icon. Any other value shows the outgoing icon.
        holder.amountTypeView.setImageResource(t.getToOrFrom() == 1 ? R.drawable.wallet_amount_in : R.drawable.wallet_amount_out);
    }
}
