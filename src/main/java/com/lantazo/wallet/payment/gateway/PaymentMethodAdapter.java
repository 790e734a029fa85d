/*
 * Lists payment methods in a RecyclerView and forwards taps to an OnPaymentMethodClickListener.
 * The payment type given at construction picks one row layout for the whole list. MEMBER_OFFER,
 * BUY_INVESTMENT, AGENT_REGISTRATION, INVESTMENT_CASHOUT, INVESTMENT_EXCHANGE and COUPON_PURCHASE
 * get a card row with only name and icon. Every other type gets a gateway row with a subtitle and
 * discount badge. getItemViewType, onCreateViewHolder and onBindViewHolder rely on the same codes,
 * 2 and 1, to match layouts with holders.
 */
package com.lantazo.wallet.payment.gateway;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.payment.model.PaymentType;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private List<PaymentMethod> items;
    private OnPaymentMethodClickListener listener;

    private PaymentType paymentType;

    public PaymentMethodAdapter(Context context, PaymentType paymentType) {

        this.paymentType = paymentType;
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    /**
     * The result ignores position, so every row shares one view type; paymentType must not be
     * null, since switching on a null enum throws NullPointerException.
     */
    @Override
    public int getItemViewType(int position) {

        switch (paymentType) {
            default: {
                return 1;
            }

            case MEMBER_OFFER:
            case BUY_INVESTMENT:
            case AGENT_REGISTRATION:
            case INVESTMENT_CASHOUT:
            case INVESTMENT_EXCHANGE:
            case COUPON_PURCHASE:
                return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final PaymentMethod paymentMethodGroup = items.get(position);
        // Recomputing the type here keeps the cast below in step with the holder that
        // onCreateViewHolder built for that code.
        if (getItemViewType(position) == 2) {
            PaymentMethodViewHolder viewHolder = (PaymentMethodViewHolder) holder;
            // Visibility is set in both branches because holders are recycled and may carry state
            // from a previous row.
            if (!TextUtils.isEmpty(paymentMethodGroup.getGatewayName())) {
                viewHolder.gatewayNameView.setText(paymentMethodGroup.getGatewayName());
                viewHolder.gatewayNameView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.gatewayNameView.setVisibility(View.GONE);
            }

            // The icon URL is built from the group id as text plus ".png"; for example, group 8
            // passes "8" and ".png" to WalletUtils.
            Glide.with(context).load(WalletUtils.getPaymentGatewayIconsURL(paymentMethodGroup.getGroupId() + "", ".png")).into(viewHolder.iconView);

            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener must be set through setPaymentMethodClickListener before any
                    // tap, or this call throws NullPointerException.
                    listener.onPaymentMethodClick(paymentMethodGroup);
                }
            });

        } else {
            GatewayViewHolder paymentMethodHolder = (GatewayViewHolder) holder;

            paymentMethodHolder.gatewayNameView.setText(paymentMethodGroup.getGatewayName());
            Glide.with(context).load(WalletUtils.getPaymentGatewayIconsURL(paymentMethodGroup.getGroupId() + "", ".png")).into(paymentMethodHolder.iconView);
            // getShortDesc must be non-null; an empty description hides the subtitle instead of
            // leaving a blank line.
            if (paymentMethodGroup.getShortDesc().length() > 0) {
                paymentMethodHolder.subtitleView.setVisibility(View.VISIBLE);
                paymentMethodHolder.subtitleView.setText(paymentMethodGroup.getShortDesc());
            } else {
                paymentMethodHolder.subtitleView.setVisibility(View.GONE);
            }

            // A positive discount shows the badge with the value followed by "%"; zero or a
            // negative value hides both badge views.
            if (paymentMethodGroup.getDiscountAmount() > 0) {
                paymentMethodHolder.discountLayout.setVisibility(View.VISIBLE);
                paymentMethodHolder.offView.setVisibility(View.VISIBLE);
                paymentMethodHolder.discountAmountView.setText(paymentMethodGroup.getDiscountAmount() + "%");
            } else {
                paymentMethodHolder.discountLayout.setVisibility(View.GONE);
                paymentMethodHolder.offView.setVisibility(View.GONE);
            }

            paymentMethodHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPaymentMethodClick(paymentMethodGroup);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Code 2 inflates the card layout; any other code falls through to the gateway layout.
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_payment_method_list_item, parent, false);
            return new PaymentMethodViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.payment_gateway_single_item, parent, false);
        return new GatewayViewHolder(view);
    }

    /**
     * Replaces the contents by copying into the adapter's own list, so adding or removing items in
     * the caller's list later does not affect the adapter. notifyDataSetChanged then redraws every
     * row.
     */
    public void setPaymentGatewayDTOS(List<PaymentMethod> gatewayDTOS) {
        items.clear();
        items.addAll(gatewayDTOS);
        notifyDataSetChanged();
    }

    public void setPaymentMethodClickListener(OnPaymentMethodClickListener clickListener) {
        listener = clickListener;
    }

    public interface OnPaymentMethodClickListener {
        void onPaymentMethodClick(PaymentMethod paymentGatewayDTO);
    }

    /**
     * Card-row holder for view type 2; its itemView field hides the one inherited from
     * RecyclerView.ViewHolder but holds the same view.
     */
    public class PaymentMethodViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private CardView cardView;
        private TextView gatewayNameView;
        private ImageView iconView;

        public PaymentMethodViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            cardView = itemView.findViewById(R.id.card_view);
            gatewayNameView = itemView.findViewById(R.id.gateway_name_tv);
            iconView = itemView.findViewById(R.id.gateway_icon);
        }
    }

    /**
     * Gateway-row holder for view type 1, holding the subtitle plus the discount layout, amount
     * and off label that onBindViewHolder toggles together.
     */
    class GatewayViewHolder extends RecyclerView.ViewHolder {
        private TextView gatewayNameView;
        private ImageView iconView;
        private TextView subtitleView;
        private RelativeLayout discountLayout;
        private TextView discountAmountView;
        private TextView offView;

        public GatewayViewHolder(View view) {
            super(view);

            gatewayNameView = view.findViewById(R.id.gateway_name_tv);
            iconView = view.findViewById(R.id.gateway_icon);
            subtitleView = view.findViewById(R.id.gateway_name_tv_subtitle);

            discountLayout = view.findViewById(R.id.rl_discount);
            discountAmountView = view.findViewById(R.id.tv_discount_amount);
            offView = view.findViewById(R.id.tv_off);
        }
    }
}
