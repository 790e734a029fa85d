/*
 * Holds the rows of the recent-purchase list, newest first, and binds each row to a view with the
 * name, formatted user id, amount, currency, date and profile picture. setAddItems merges an
 * incoming batch, skips entries already present, re-sorts the list and refreshes it. Tapping a row
 * opens the order details screen for the record bound to it.
 */
package com.lantazo.wallet.referearn;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import com.bumptech.glide.Glide;

public class RecentPurchaseAdapter extends RecyclerView.Adapter<RecentPurchaseAdapter.RecentPurchaseViewHolder> {

    /**
     * Starts empty and only grows, because setAddItems is the only method that adds rows.
     */
    private ArrayList<PurchaseRecord> items;
    private Context context;

    public RecentPurchaseAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Duplicates are found with contains, which uses PurchaseRecord.equals. This applies to rows
     * already held and to earlier entries in the same batch.
     */
    public void setAddItems(ArrayList<PurchaseRecord> purchaseRecords) {

        for (PurchaseRecord record : purchaseRecords) {
            if (!items.contains(record)) {
                items.add(record);
            }
        }
        // Sorts by transaction time in descending order. For times 300 and 100, compare(300, 100)
        // returns -1, so 300 comes first. Using < and > instead of subtraction cannot overflow a
        // long, and Collections.sort is stable, so rows with equal times keep their arrival order.
        Collections.sort(items, new Comparator<PurchaseRecord>() {
            @Override
            public int compare(PurchaseRecord o1, PurchaseRecord o2) {
                if (o1.getTransactionTime() > o2.getTransactionTime()) {
                    return -1;
                }
                if (o1.getTransactionTime() < o2.getTransactionTime()) {
                    return 1;
                }
                return 0;
            }
        });
        // A full refresh is needed because sorting can move rows that are already on screen, not
        // just append new ones.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecentPurchaseViewHolder holder, final int position) {

        final PurchaseRecord record = items.get(position);
        holder.nameView.setText(record.getName().trim());
        holder.ringIdView.setText(Profile.getNonProfileFormatedUid(record.getUserId()));
        holder.amountView.setText(AppUtils.formatNumber(record.getAmount()));
        holder.currencyView.setText(record.getCurrency());
        // A time of 0 is what optLong yields when createTime is missing. In that case the date
        // text is cleared.
        if (record.getTransactionTime() != 0) {
            // The pattern gives an abbreviated month name, a two-digit day and a four-digit year.
            holder.dateView.setText(DateFormat.format("MMM dd, yyyy", new Date(record.getTransactionTime())).toString());
        } else {
            holder.dateView.setText("");
        }
        ProfileUtils.setImageFromProfile(Glide.with(context), holder.profileImage, record.getProfileImage(), record.getName(),
                Profile.getProperProfileColor(record.getUtId(), record.getUserId()));
        // The listener captures the record bound at this position, so a recycled holder always
        // opens the record it was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecentPurchedOrderDetailsActivity.start(context, record);
            }
        });
    }

    @NonNull
    @Override
    public RecentPurchaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recent_payment_list_item, viewGroup, false);
        return new RecentPurchaseViewHolder(view);
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding only has to set values.
     */
    public class RecentPurchaseViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView ringIdView;
        public TextView dateView;
        public TextView amountView;
        public TextView currencyView;
        public ProfileImageView profileImage;

        public RecentPurchaseViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.friend_visible_name);
            ringIdView = itemView.findViewById(R.id.friend_ringID);
            profileImage = itemView.findViewById(R.id.friend_profile_Image);
            amountView = itemView.findViewById(R.id.amount_txt);
            currencyView = itemView.findViewById(R.id.currency_txt);
            dateView = itemView.findViewById(R.id.cashout_time_txt);
        }
    }

}
