/*
 * Lists recent payments as TopEarner rows, newest first, in a RecyclerView. Each row shows the
 * name, formatted id, amount, currency, date and avatar, and a tap opens that user's profile.
 * Items are only ever added through setAddItems, which skips entries already present, re-sorts the
 * whole list by transaction time in descending order and redraws every row.
 */
package com.lantazo.wallet.referearn;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.vendor.R;
import com.lantazo.wallet.model.TopEarner;
import com.lantazo.widgets.ProfileImageView;

import core.media.image.ImageLoader;
import app.chat.info.ChatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class RecentPaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty and is never replaced; it only grows through setAddItems.
     */
    private ArrayList<TopEarner> items;
    /**
     * Used as the context for opening a profile when a row is tapped.
     */
    private Activity activity;

    public RecentPaymentAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof RecentPaymentViewHolder) {
            RecentPaymentViewHolder holder = (RecentPaymentViewHolder) viewHolder;
            if (items != null) {
                final TopEarner earner = items.get(position);

                holder.nameText.setText(earner.getName().trim());
                holder.uidText.setText(earner.getFormattedUId());
                String amountString = earner.getAmount() + "";
                holder.amountText.setText(amountString);
                holder.currencyText.setText(earner.getCurrency() + "");
                // A zero transaction time means no date. The text is cleared so that a recycled
                // row does not keep an earlier date.
                if (earner.getTransactionTime() != 0) {
                    holder.timeText.setText(DateFormat.format("MMM dd, yyyy", new Date(earner.getTransactionTime())).toString());
                } else {
                    holder.timeText.setText("");
                }
                ProfileUtils.setImageFromProfile(ImageLoader.with(App.getContext()), holder.profileImage, earner.getProfileImage(), earner.getName(),
                        earner.getProperProfileColor(earner.getUtId(), earner.getUserId()));

                // The listener is set again on each bind, so a recycled row opens the profile of
                // the earner it shows now.
                holder.rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatUtils.openFriendProfile(activity, earner.getUtId(), 1);

                    }
                });
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recent_payment_list_item, viewGroup, false);
        return new RecentPaymentViewHolder(view);
    }

    public class RecentPaymentViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView uidText;
        public ProfileImageView profileImage;
        public TextView amountText;
        public TextView currencyText;
        public TextView timeText;
        private View rowView;

        public RecentPaymentViewHolder(@NonNull View itemView) {
            super(itemView);
            rowView = itemView;
            nameText = itemView.findViewById(R.id.friend_visible_name);
            uidText = itemView.findViewById(R.id.friend_ringID);
            profileImage = itemView.findViewById(R.id.friend_profile_Image);
            amountText = itemView.findViewById(R.id.amount_txt);
            currencyText = itemView.findViewById(R.id.currency_txt);
            timeText = itemView.findViewById(R.id.cashout_time_txt);
        }
    }


    public void setAddItems(ArrayList<TopEarner> payments) {
        // Duplicates are found with contains, which relies on TopEarner.equals.
        for (TopEarner order : payments) {
            if (!items.contains(order)) {
                items.add(order);
            }
        }
        // The larger time sorts first, and because Collections.sort is stable, equal times keep
        // their order. For example, times 100, 300 and 200 end up as 300, 200, 100.
        Collections.sort(items, new Comparator<TopEarner>() {
            @Override
            public int compare(TopEarner topEarner1, TopEarner topEarner2) {
                return topEarner1.getTransactionTime() > topEarner2.getTransactionTime() ? -1 :
                        (topEarner1.getTransactionTime() < topEarner2.getTransactionTime() ? 1 : 0);
            }
        });
        notifyDataSetChanged();
    }
}
