/*
 * Renders a wallet transaction history that mixes header rows and summary rows in one list. Each
 * WalletTransaction picks its own row kind through getViewType. Type 0 builds a header row that
 * shows only the title, and type 1 builds a summary row with title, amounts, date, status and
 * order id. getItemViewType, onCreateViewHolder and onBindViewHolder must agree on that mapping,
 * because binding decides what to fill from the holder class that creation produced. The list
 * passed in is kept as given, so the caller's changes show once the adapter is notified.
 */
package com.lantazo.walletcash.adapter;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.vendor.R;
import com.lantazo.walletcash.WalletTransaction;

import java.util.List;

public class TransactionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<WalletTransaction> transactions;


    public TransactionListAdapter(Activity activity, List<WalletTransaction> transactions) {
        this.activity = activity;
        this.transactions = transactions;
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Returns the transaction's own view type. RecyclerView passes this value to
     * onCreateViewHolder, where a row is built only for 0 and 1.
     */
    @Override
    public int getItemViewType(int position) {
        WalletTransaction walletTransaction = transactions.get(position);
        return walletTransaction.getViewType();
    }


    /**
     * Marked as needing API level M or higher, so Lint holds callers to that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WalletTransaction transaction = transactions.get(position);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.headerTitle.setText(transaction.getTransaction_title());
        }else if (holder instanceof SummaryViewHolder) {
            SummaryViewHolder viewHolder = (SummaryViewHolder) holder;
            viewHolder.titleText.setText(transaction.getTransaction_title());
            // Both amount lines use the same format string, with the currency first and then the
            // amount. The order amount is shown in the transaction's currency as well.
            viewHolder.amountText.setText(activity.getString(R.string.amount_format_with_currency,transaction.getTransaction_currency(),transaction.getTransaction_amount()));
            // Concatenating with "" turns the date and status into strings. A number is therefore
            // shown as text instead of being passed to the setText overload that takes a resource
            // id.
            viewHolder.dateText.setText(""+transaction.getTransaction_date());
            viewHolder.statusText.setText(""+transaction.getTransaction_status());
            viewHolder.orderIdText.setText(transaction.getOrder_id());
            viewHolder.orderAmountText.setText(activity.getString(R.string.amount_format_with_currency,transaction.getTransaction_currency(),transaction.getOrder_amount()));

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                View headerView = inflater.inflate(R.layout.header_row, parent, false);
                holder = new HeaderViewHolder(headerView);
                break;
            case 1:
                View summaryView = inflater.inflate(R.layout.cashwallet_summary_item_row, parent, false);
                holder = new SummaryViewHolder(summaryView);
                break;
        }
        return holder;
    }

    /**
     * Holds the six text views of a summary row, found once when the row is inflated.
     */
    class SummaryViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public TextView titleText;
        public TextView amountText;
        public TextView statusText;
        public TextView dateText;
        public TextView orderIdText;
        public TextView orderAmountText;

        SummaryViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleText = itemView.findViewById(R.id.transaction_title);
            amountText = itemView.findViewById(R.id.transaction_amount);
            statusText = itemView.findViewById(R.id.transaction_status);
            dateText = itemView.findViewById(R.id.transaction_date);
            orderIdText = itemView.findViewById(R.id.order_id);
            orderAmountText = itemView.findViewById(R.id.order_amount);

        }
    }
    /**
     * Holds only the title view of a header row.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerTitle;
        public HeaderViewHolder(View view) {
            super(view);
            headerTitle = (TextView) view.findViewById(R.id.header_title);
        }
    }
}
