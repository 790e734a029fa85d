/*
 * Binds each rule into the shared list row and uses the row's button to start that rule's action,
 * chosen by rule item id. The activity and listener references are dropped by onDestroy, after
 * which button taps do nothing.
 */
package com.lantazo.wallet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.WatchAdsDialog;
import com.lantazo.wallet.model.RuleDto;
import com.lantazo.wallet.request.WalletRequests;

import java.util.ArrayList;

/**
 * The ways to earn coins of the wallet home. Rule item 1 invites friends, 2 and 4 are check-ins
 * (their result arrives as 1049 in the wallet home), 3 shares the app, 6 opens the watch-ads list.
 */
public class RuleListAdapter extends RecyclerView.Adapter<RuleListAdapter.RuleViewHolder> {

    public interface RuleListener {
        /** The amount a check-in is about to add, shown before the server answers. */
        void updatedCoinAmount(int coinAmount);
    }

    /**
     * The caller's list is used by reference, so the caller must notify the adapter after changing
     * it.
     */
    private final ArrayList<RuleDto> rules;
    private Activity activity;
    private RuleListener listener;

    public RuleListAdapter(ArrayList<RuleDto> rules, Activity activity, RuleListener listener) {
        this.rules = rules;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * After this, the null checks in the click handler make later taps return early instead of
     * using a finished activity.
     */
    public void onDestroy() {
        activity = null;
        listener = null;
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    @Override
    public RuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_list_row, parent, false);
        return new RuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RuleViewHolder holder, int position) {
        final RuleDto rule = rules.get(position);
        holder.title.setText(rule.getRuleName());
        holder.subtitle.setText(rule.getRuleDescription());
        // A value of 0 means the rule has no icon or color, and the layout's own is kept.
        if (rule.getDrawable() != 0) holder.icon.setImageResource(rule.getDrawable());
        if (rule.getColor() != 0) holder.action.setBackgroundResource(rule.getColor());
        // the row layout is shared with lists that have no action; a rule's row shows its button
        holder.action.setVisibility(View.VISIBLE);
        // For example, quantity 5 with currency "coins" reads "+5 coins". A quantity of 0 or less
        // leaves the button text empty.
        holder.action.setText(rule.getQuantity() > 0 ? "+" + rule.getQuantity() + " " + rule.getRuleCurr() : "");
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null) return;
                // Rule item ids other than 1, 2, 3, 4 and 6, such as 5, do nothing when tapped.
                switch (rule.getRuleItemId()) {
                    case 1:
                        WalletUtils.showInviteFriendDialog(activity);
                        break;
                    case 2:
                    case 4:
                        // The listener receives 0 before the check-in request goes out.
                        if (listener != null) listener.updatedCoinAmount(0);
                        // The rule item id itself is sent with the request, which is how both
                        // check-in kinds share this one branch.
                        WalletRequests.sendCheckInRequest(rule.getRuleItemId());
                        break;
                    case 3:
                        WalletUtils.showMediaShareDialog(activity);
                        break;
                    case 6:
                        WatchAdsDialog.show(activity);
                        break;
                }
            }
        });
    }

    static class RuleViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView subtitle;
        final Button action;

        RuleViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.row_icon_iv);
            title = view.findViewById(R.id.row_title_tv);
            subtitle = view.findViewById(R.id.row_subtitle_tv);
            action = view.findViewById(R.id.row_action_btn);
        }
    }
}
