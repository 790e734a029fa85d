/*
 * Binds one account-summary row by caching its date, sender, amount and amount-type views at
 * construction, so binding code can set them without repeated lookups.
 */
package com.lantazo.wallet.accountsummary;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.vendor.R;

public class AccountSummaryViewHolder extends RecyclerView.ViewHolder {

    public TextView dateView;
    public TextView fromView;
    public TextView amountView;
    public ImageView amountTypeView;
    /**
     * Hides the inherited itemView field of RecyclerView.ViewHolder; the constructor assigns it
     * the same view that was passed to super.
     */
    public View itemView;

    public AccountSummaryViewHolder(View itemView) {
        super(itemView);

        dateView = itemView.findViewById(R.id.account_summary_date_tv);
        fromView = itemView.findViewById(R.id.account_summary_from_tv);
        amountView = itemView.findViewById(R.id.account_summary_amount_tv);
        amountTypeView = itemView.findViewById(R.id.account_summary_amount_type_iv);
        this.itemView = itemView;
    }
}
