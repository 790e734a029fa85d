/*
 * Shows a balance header at position 0 followed by transactions. The transactions live in a list
 * owned by the caller, which addSummaryList merges into, skipping ids already present, before
 * re-sorting by time. setCashAmount and setCoin set the header text and rebind only the header.
 * View type 1 marks the header so it gets its own layout.
 */
package com.lantazo.wallet.adapter;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.vendor.R;
import com.lantazo.wallet.accountsummary.AccountSummaryViewHolder;
import com.lantazo.wallet.model.WalletTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Coin or cash history: a header with the balance, then one row per transaction, newest first.
 * Rows already present (same transaction id) are not added again.
 */
public class GiftSummaryAdapter extends RecyclerView.Adapter<AccountSummaryViewHolder> {
    /**
     * This is the caller's own list, not a copy, so additions here are visible to the caller and
     * the reverse.
     */
    private final List<WalletTransaction> items;
    private final boolean cash;
    private String balanceText = "";

    public GiftSummaryAdapter(List<WalletTransaction> items, boolean cash) {
        this.items = items;
        this.cash = cash;
    }

    /**
     * Each incoming item is checked against the growing list, so duplicates within the same batch
     * are also caught. The cost is one linear scan per new item.
     */
    public void addSummaryList(ArrayList<WalletTransaction> list) {
        for (WalletTransaction t : list) {
            if (!containsId(t)) items.add(t);
        }
        // Sorting after every merge lets pages arrive in any order. Collections.sort is stable, so
        // transactions with equal times keep their insertion order.
        Collections.sort(items, new Comparator<WalletTransaction>() {
            @Override
            public int compare(WalletTransaction a, WalletTransaction b) {
                return Long.compare(b.getTransactionTime(), a.getTransactionTime());
            }
        });
        notifyDataSetChanged();
    }

    private boolean containsId(WalletTransaction t) {
        // A transaction with a null id never counts as a duplicate and is always added.
        if (t.getTransactionID() == null) return false;
        for (WalletTransaction item : items) {
            if (t.getTransactionID().equals(item.getTransactionID())) return true;
        }
        return false;
    }

    public void setCashAmount(double amount, String currency) {
        // For example, 12.5 and "USD" give "12.5 USD", using Java's default rendering of the
        // double.
        balanceText = amount + " " + currency;
        notifyItemChanged(0);
    }

    public void setCoin(long totalCoin, long myCoin, long giftCoin) {
        // For example, 150, 100 and 50 give "150 (100 + 50)".
        balanceText = totalCoin + " (" + myCoin + " + " + giftCoin + ")";
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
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
            balance.setText(balanceText);
            return;
        }
        // Transaction rows are shifted by one because the header occupies position 0.
        WalletTransaction t = items.get(position - 1);
        holder.dateView.setText(DateFormat.format("MMM dd, yyyy", new Date(t.getTransactionTime())).toString());
        holder.fromView.setText(t.getName());
        holder.amountView.setText(String.valueOf(t.getAmount()));
        // toOrFrom 1 is money received
        holder.amountTypeView.setImageResource(t.getToOrFrom() == 1 ? R.drawable.wallet_amount_in : R.drawable.wallet_amount_out);
    }
}
