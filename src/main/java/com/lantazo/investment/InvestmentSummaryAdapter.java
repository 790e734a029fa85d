/*
 * Feeds a RecyclerView with a header at position 0 and one row per transaction after it, so row p
 * shows list item p-1. The header values the held balance at the product price, using the
 * InvestmentDTO given by setInvestmentDTO. Each transaction row shows a date or status text, then
 * details or rate, then units. New pages are merged into the shared list without duplicates and
 * sorted, and then every row is rebound.
 */
package com.lantazo.investment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.investment.model.InvestmentDTO;
import com.lantazo.investment.model.InvestmentTransaction;
import com.lantazo.ring.App;
import com.lantazo.vendor.R;
import com.lantazo.wallet.accountsummary.AccountSummaryViewHolder;
import com.lantazo.walletgold.utils.CoinFormatter;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class InvestmentSummaryAdapter extends RecyclerView.Adapter<AccountSummaryViewHolder> {

    private boolean showDetails = false;
    /**
     * The list is kept as passed, not copied, so every change here is seen by whoever holds the
     * same list object.
     */
    private List<InvestmentTransaction> transactions;
    /**
     * Null until setInvestmentDTO is called; until then the header keeps its amount views as
     * inflated.
     */
    private InvestmentDTO investment;

    public InvestmentSummaryAdapter(List<InvestmentTransaction> transactions, boolean showDetails) {
        this.transactions = transactions;
        this.showDetails = showDetails;
    }

    /**
     * The duplicate check uses List.contains, so it relies on InvestmentTransaction's equals and
     * scans the whole list for each new entry.
     */
    private void addIfAbsent(InvestmentTransaction chartEntry) {
        if (!transactions.contains(chartEntry)) {
            transactions.add(chartEntry);
        }
    }

    public void addSummaryList(List<InvestmentTransaction> details) {
        for (InvestmentTransaction chartEntry : details) {
            addIfAbsent(chartEntry);
        }
        // Sorting by the element type's natural order after the merge keeps row order independent
        // of the order pages arrive in; notifyDataSetChanged then rebinds everything.
        Collections.sort(transactions);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra for the header, so an empty list still shows one row.
        return transactions.size() + 1;
    }

    public void setInvestmentDTO(InvestmentDTO investmentDTO) {
        this.investment = investmentDTO;
    }

    @Override
    public void onBindViewHolder(AccountSummaryViewHolder holder, int position) {
        View view = holder.itemView;
        switch (getItemViewType(position)) {
            case 0:
                final InvestmentTransaction transaction = transactions.get(position - 1);
                // A positive time wins and is shown in gray; otherwise a non-empty status
                // description is shown in the highlight color; otherwise the text is cleared so a
                // recycled holder shows no stale date.
                if (transaction.getTransactionTime() > 0) {
                    String formattedDate = android.text.format.DateFormat.format("MMM dd, yyyy", new Date(transaction.getTransactionTime())).toString();
                    holder.dateView.setText(formattedDate);
                    holder.dateView.setTextColor(App.getContext().getResources().getColor(R.color.rng_new_gray));
                } else if (!TextUtils.isEmpty(transaction.getStsDescription())) {
                    holder.dateView.setText(transaction.getStsDescription());
                    holder.dateView.setTextColor(App.getContext().getResources().getColor(R.color.ringIDColor));
                } else {
                    holder.dateView.setText("");
                }

                // showDetails picks the middle column: details text when true, the rate when
                // false; the header's rate label is switched to match.
                if (showDetails) {
                    holder.fromView.setText(transaction.getDetails());
                } else {
                    holder.fromView.setText(String.valueOf(transaction.getRate()));
                }
                holder.amountView.setText(String.valueOf(transaction.getUnits()));

                break;
            case 1:
                TextView rateTV = view.findViewById(R.id.rate_tv);
                // Set only when details are shown; otherwise the label keeps its layout text.
                if (showDetails) rateTV.setText(holder.itemView.getContext().getString(R.string.wallet_to));
                TextView amountTV = view.findViewById(R.id.ccdv_owned_ammount_TV);
                TextView unitTV = view.findViewById(R.id.ccdv_equal_TV);
                if (investment != null) {
                    try {
                        // The amount is price times balance: price 2.5 and balance 4 give 10,
                        // formatted and followed by the country ISO code. Any exception, such as
                        // from a null product info, is swallowed and leaves the views not yet set
                        // unchanged.
                        amountTV.setText(CoinFormatter.getFormattedAmount(investment.getProductInfo().getProductPrice() * investment.getCurrentBalance()) + " " + investment.getCountryIso());
                        unitTV.setText(CoinFormatter.getFormattedAmount(investment.getCurrentBalance()));
                    } catch (Exception ignored) {
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public AccountSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns 0 or 1, so one of the two cases always assigns the view.
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.wallet_account_summary_layout, parent, false);
                break;
            case 1:
                view = inflater.inflate(R.layout.investments_summary_header_layout, parent, false);
                break;
        }
        return new AccountSummaryViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 0;
    }
}
