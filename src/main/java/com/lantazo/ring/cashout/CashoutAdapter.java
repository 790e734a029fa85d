/*
 * Lists ScanUser entries as rows showing name, discount percentage, formatted id, transaction date
 * and time, and a profile image. Each row also shows either an approve button or an approved
 * label, depending on the user's approve status. setAddItems merges new entries without repeats,
 * re-sorts the whole list by ScanUser's natural ordering and redraws it. updateItems changes one
 * entry's approve status by id. Tapping approve opens BillingDetailsActivity for that row's user.
 */
package com.lantazo.ring.cashout;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;
import com.lantazo.ring.BillingDetailsActivity;
import com.lantazo.ring.scan.ScanUser;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class CashoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created empty in the constructor and never reassigned, so it is never null; setAddItems
     * keeps it sorted.
     */
    private ArrayList<ScanUser> items;
    private Activity activity;

    public CashoutAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only ever returns CashoutViewHolder, so this check always passes for
        // holders made by this adapter.
        if(holder instanceof CashoutViewHolder){
            CashoutViewHolder cashoutHolder = (CashoutViewHolder)holder;
            if(items!=null){
                final ScanUser user = items.get(position);
                cashoutHolder.nameText.setText(user.getName().trim());
                StringBuilder amountTxt = new StringBuilder();
                amountTxt.append(user.getDiscountPercentage());
                amountTxt.append("% Discount");
                cashoutHolder.amountText.setText(amountTxt.toString());
                cashoutHolder.ringIdText.setText(user.getFormattedUId());
                // A transaction time of 0 means no time is recorded; the else branch clears the
                // text so a recycled row does not keep the previous row's time.
                if(user.getTransactionTime() != 0) {
                    // The value goes to new Date(long), so it is epoch milliseconds; the result is
                    // an abbreviated month, two-digit day and four-digit year, with a 12-hour time
                    // and AM/PM marker on a second line.
                    String date = DateFormat.format("MMM dd, yyyy",new Date(user.getTransactionTime())).toString();
                    cashoutHolder.dateContainer.setVisibility(View.GONE);
                    String timeWithDate = date+ "\n" + DateFormat.format("hh:mm aa",new Date(user.getTransactionTime())).toString();
                    cashoutHolder.timeText.setText(timeWithDate);
                    cashoutHolder.timeText.setGravity(Gravity.RIGHT);
                } else {
                    cashoutHolder.timeText.setText("");
                }
                ProfileUtils.setImageFromProfile(Glide.with(App.getContext()),cashoutHolder.profileImage,user.getProfileImage(),user.getName(),user.getProperProfileColor(user.getUtId(),user.getUserId()));

                // Status 0 is the only value that shows the approve button; any other status shows
                // the approved label.
                if(user.getApproveStatus() == 0) {
                    cashoutHolder.approveButton.setVisibility(View.VISIBLE);
                    cashoutHolder.approvedText.setVisibility(View.GONE);
                } else {
                    cashoutHolder.approveButton.setVisibility(View.GONE);
                    cashoutHolder.approvedText.setVisibility(View.VISIBLE);
                }
                // The listener is set again on every bind so a recycled view captures the user of
                // its current row, not an earlier one.
                cashoutHolder.approveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BillingDetailsActivity.startActivity(activity, user);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scan_list_item_row, null);
        return new CashoutViewHolder(view);

    }

    /**
     * Duplicates are found with contains, that is ScanUser.equals. For example, existing [A, B]
     * plus incoming [B, C] gives [A, B, C] before sorting. The whole list then redraws.
     */
    public void setAddItems(ArrayList<ScanUser> items) {
        for(ScanUser item:items) {
            if(!this.items.contains(item))
                this.items.add(item);
        }
        Collections.sort(this.items);
        notifyDataSetChanged();
    }

    /**
     * Only the first entry whose id matches is changed. When nothing matches, the list stays as it
     * was but is still fully redrawn.
     */
    public void updateItems(long id, int approveStatus) {
        if(items!=null) {
            for(int i=0;i<items.size();i++) {
                if(items.get(i).getId() == id) {
                    items.get(i).setApproveStatus(approveStatus);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once so binding does not search the view tree again.
     */
    public class CashoutViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView amountText;
        public TextView timeText;
        public TextView ringIdText;
        public TextView dateText;
        public ProfileImageView profileImage;
        public Button approveButton;
        public TextView approvedText;
        public LinearLayout dateContainer;
        public View rowView;

        public CashoutViewHolder(@NonNull View rowView) {
            super(rowView);
            this.rowView = rowView;
            nameText = (TextView)rowView.findViewById(R.id.friend_visible_name);
            ringIdText = (TextView)rowView.findViewById(R.id.friend_ringID);
            profileImage = (ProfileImageView)rowView.findViewById(R.id.friend_profile_Image);
            amountText = (TextView)rowView.findViewById(R.id.amount_txt);
            timeText = (TextView)rowView.findViewById(R.id.cashout_time_txt);
            approveButton = (Button)rowView.findViewById(R.id.btn_approve);
            approvedText = (TextView)rowView.findViewById(R.id.txt_approved);
            dateContainer = (LinearLayout)rowView.findViewById(R.id.linear_date_container);
            dateText = (TextView)rowView.findViewById(R.id.txt_date);
        }
    }
}
