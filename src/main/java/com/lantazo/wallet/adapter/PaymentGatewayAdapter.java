/*
 * Lists payment methods in a RecyclerView. Each row shows the gateway name, an icon that Glide
 * loads from a URL built from the group id, an optional short description and an optional
 * percentage discount. Tapping a row either opens the agent purchase screen or starts
 * WalletPurchaseActivity with the gateway's type, name and email requirement as extras. The
 * goldCoin flag set through setIsGoldCoin is read at tap time and forwarded to whichever screen
 * opens.
 */
package com.lantazo.wallet.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletPurchaseActivity;
import com.lantazo.wallet.WalletPurchaseThroughAgentActivity;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.model.PaymentMethod;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PaymentGatewayAdapter extends RecyclerView.Adapter<PaymentGatewayAdapter.PaymentGatewayViewHolder>{

    private Activity activity;
    /**
     * The caller's list is stored as given, not copied; getItemCount treats null as an empty list.
     */
    private ArrayList<PaymentMethod> gateways;
    /**
     * Defaults to false; the click handlers read it when tapped, so a later setIsGoldCoin call
     * also affects rows that are already bound.
     */
    private boolean goldCoin = false;

    public PaymentGatewayAdapter(Activity activity, ArrayList<PaymentMethod> gateways) {
        this.activity = activity;
        this.gateways = gateways;
    }

    @Override
    public int getItemCount() {
        return gateways == null ? 0 : gateways.size();
    }

    public void setIsGoldCoin(boolean goldCoin) {
        this.goldCoin = goldCoin;
    }

    @Override
    public void onBindViewHolder(PaymentGatewayViewHolder holder, int position) {
        final PaymentMethod gateway = gateways.get(position);
        holder.gatewayNameText.setText(gateway.getGatewayName());

        // The icon URL comes from the group id turned into text plus the .png suffix; Glide ties
        // the load to the activity's lifecycle and puts the image into the row icon.
        Glide
                .with(activity)
                .load(WalletUtils.getPaymentGatewayIconsURL("" + gateway.getGroupId(), ".png"))
                .into(holder.gatewayIcon);

        // The subtitle collapses when the short description is empty, so no blank line follows the
        // gateway name.
        if (gateway.getShortDesc().length() > 0) {
            holder.subtitleText.setVisibility(View.VISIBLE);
            holder.subtitleText.setText(gateway.getShortDesc());
        } else {
            holder.subtitleText.setVisibility(View.GONE);
        }

        // The discount shows as the amount with % appended; zero or less hides both the discount
        // block and its "off" label.
        if (gateway.getDiscountAmount() > 0) {
            holder.discountLayout.setVisibility(View.VISIBLE);
            holder.offText.setVisibility(View.VISIBLE);
            holder.discountAmountText.setText(gateway.getDiscountAmount() + "%");
        } else {
            holder.discountLayout.setVisibility(View.GONE);
            holder.offText.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gateway type 28 is paid through an agent
                if (gateway.getGatewayType() == 28) {
                    WalletPurchaseThroughAgentActivity.startWalletPurchaseActivity(activity, gateway, goldCoin);
                } else {
                    startPaymentActivity(gateway.getGatewayName(), gateway.getGatewayType(), gateway.isEmailMandatory());
                }
            }
        });

    }

    @Override
    public PaymentGatewayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params without adding it to the parent here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_gateway_single_item, parent, false);
        return new PaymentGatewayViewHolder(view);
    }

    public static class PaymentGatewayViewHolder extends RecyclerView.ViewHolder {
        private TextView gatewayNameText, subtitleText, discountAmountText, offText;
        private RelativeLayout discountLayout;
        private ImageView gatewayIcon;

        public PaymentGatewayViewHolder(View view) {
            super(view);
            gatewayNameText = (TextView) view.findViewById(R.id.gateway_name_tv);
            gatewayIcon = (ImageView) view.findViewById(R.id.gateway_icon);
            subtitleText = (TextView) view.findViewById(R.id.gateway_name_tv_subtitle);
            discountLayout = (RelativeLayout) view.findViewById(R.id.rl_discount);
            discountAmountText = (TextView) view.findViewById(R.id.tv_discount_amount);
            offText = (TextView) view.findViewById(R.id.tv_off);
        }
    }

    /**
     * Sends the gateway data under fixed string keys, so renaming a key means the receiving screen
     * must read the new name. FLAG_ACTIVITY_SINGLE_TOP reuses the activity if it is already on top
     * rather than stacking a second copy.
     */
    private void startPaymentActivity(String title,int pgType,boolean emailMandatory){
        Intent startIntent = new Intent(activity, WalletPurchaseActivity.class);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startIntent.putExtra("RING_WALLET_PAYMENT_TYPE", pgType);
        startIntent.putExtra("RING_WALLET_PAYMENT_TITLE", title);
        startIntent.putExtra("RING_WALLET_EMAIL_MANDATORY", emailMandatory);
        startIntent.putExtra("IS_GOLD_COIN", goldCoin);
        activity.startActivity(startIntent);
    }

}
