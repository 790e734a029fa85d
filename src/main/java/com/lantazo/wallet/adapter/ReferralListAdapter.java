/*
 * Copies the values of a referral map keyed by Long into a list, sorted so the latest add time
 * comes first. Each row shows the name, the formatted id and the add date. A row tap opens the
 * profile for the item's utId.
 */
package com.lantazo.wallet.adapter;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.vendor.R;
import com.lantazo.wallet.model.ReferralItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import app.chat.info.ChatUtils;

/** The user's referrals, newest first; a row opens that user's profile. */
public class ReferralListAdapter extends RecyclerView.Adapter<ReferralListAdapter.ReferralViewHolder> {
    private final Activity activity;
    private final ArrayList<ReferralItem> items = new ArrayList<>();

    public ReferralListAdapter(HashMap<Long, ReferralItem> referrals, Activity activity) {
        this.activity = activity;
        // The constructor fills the list directly, so the first binding sees sorted data without a
        // notify.
        setAdapterData(referrals);
    }

    /**
     * This does not notify the adapter. A caller refreshing the data afterwards has to call a
     * notify method so the rows are redrawn.
     */
    public void setAdapterData(HashMap<Long, ReferralItem> referrals) {
        items.clear();
        // A null map leaves the list empty, and the adapter then has no rows.
        if (referrals != null) items.addAll(referrals.values());
        Collections.sort(items, new Comparator<ReferralItem>() {
            @Override
            public int compare(ReferralItem a, ReferralItem b) {
                return Long.compare(b.getAddTime(), a.getAddTime());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ReferralViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_list_row, parent, false);
        return new ReferralViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReferralViewHolder holder, int position) {
        final ReferralItem item = items.get(position);
        holder.title.setText(item.getName());
        // Add times are milliseconds since the epoch. A value of 0 or less shows no date, only the
        // id.
        String time = item.getAddTime() > 0 ? DateFormat.format("MMM dd, yyyy", new Date(item.getAddTime())).toString() : "";
        holder.subtitle.setText(item.getFormattedUId() + "  " + time);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUtils.openFriendProfile(activity, item.getUtId(), 1);
            }
        });
    }

    static class ReferralViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView subtitle;

        ReferralViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.row_icon_iv);
            title = view.findViewById(R.id.row_title_tv);
            subtitle = view.findViewById(R.id.row_subtitle_tv);
        }
    }
}
