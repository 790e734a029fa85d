/*
 * Builds a list whose position 0 is a header and every later position a benefit, so benefit i sits
 * at position i + 1. The constructor makes the grid give the header the full span and each benefit
 * one cell. All views are built in code: the header holds name, status, price and a pay button,
 * and each benefit holds a title and a description. setMemberHeaderDTO and setBenefitListData
 * replace their data and redraw every row. Pay checks connectivity, then sends the member type,
 * offer type and chosen product id through FriendRequestSender.sendMemberPurchaseRequest.
 */
package com.lantazo.ring.monetization.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;
import com.lantazo.ring.monetization.model.Benefit;
import com.lantazo.ring.monetization.model.MemberHeaderDTO;
import com.lantazo.ring.monetization.model.MonetizationDTO;
import com.lantazo.ring.monetization.model.ProductInfo;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;
import com.lantazo.wallet.payment.gateway.PaymentCompleteListener;

import app.core.user.session.FriendRequestSender;

import java.util.ArrayList;

/**
 * The member-zone purchase screen's list: a full-width header (membership name, status, price and
 * the pay button) over a grid of the membership's benefits. Pay sends the purchase request (513)
 * for the selected product; its reply comes back to MemberPurchaseTypeSelectionFragment.
 */
public class MemberBenefitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_BENEFIT = 1;

    private final Activity activity;
    /**
     * Kept as the caller's list, not copied; null counts as no benefits.
     */
    private ArrayList<Benefit> benefits;
    private MemberHeaderDTO memberHeader;
    private PaymentCompleteListener paymentCompleteListener;

    public MemberBenefitAdapter(Activity activity, ArrayList<Benefit> benefits, GridLayoutManager layoutManager, final int spanCount) {
        this.activity = activity;
        this.benefits = benefits;
        // With spanCount 3, position 0 takes all three columns and the benefits fill three per row
        // beneath it.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? spanCount : 1;
            }
        });
    }

    public void setMemberHeaderDTO(MemberHeaderDTO memberHeader) {
        this.memberHeader = memberHeader;
        notifyDataSetChanged();
    }

    public void setBenefitListData(ArrayList<Benefit> benefits) {
        this.benefits = benefits;
        notifyDataSetChanged();
    }

    public void setPaymentCompleteListenter(PaymentCompleteListener listener) {
        this.paymentCompleteListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_BENEFIT;
    }

    @Override
    public int getItemCount() {
        // The header row exists even with a null or empty list; e.g. 4 benefits give 5 rows.
        return 1 + (benefits == null ? 0 : benefits.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 8 dp of padding in pixels, e.g. 16 px at density 2.0.
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(layout);
        }
        // Benefit cells center their texts; the header keeps the default gravity.
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        return new BenefitHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bind();
        } else {
            // Shifted by one for the header: position 1 shows benefits[0].
            Benefit benefit = benefits.get(position - 1);
            ((BenefitHolder) holder).title.setText(benefit.getTitle());
            ((BenefitHolder) holder).description.setText(benefit.getDescription());
        }
    }

    /**
     * Picks the product that is shown and paid for. It takes the header's explicit selection
     * first, then the product of the first offer in the monetization data, and otherwise null.
     * E.g. with no selection and offers [A, B], it returns A's ProductInfo.
     */
    private ProductInfo selectedProduct() {
        if (memberHeader == null) {
            return null;
        }
        if (memberHeader.getSelectedProductInfo() != null) {
            return memberHeader.getSelectedProductInfo();
        }
        MonetizationDTO dto = memberHeader.getMonetizationDTO();
        if (dto != null && dto.getOfferList() != null && !dto.getOfferList().isEmpty()) {
            return dto.getOfferList().get(0).getProductInfo();
        }
        return null;
    }

    private void pay() {
        // Without a connection nothing is sent; a short toast asks the user to check the network.
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }
        ProductInfo product = selectedProduct();
        // Product id 0 is sent when selectedProduct finds nothing. memberHeader is read here
        // directly, and bind shows the pay button only for a non-null header.
        FriendRequestSender.sendMemberPurchaseRequest(memberHeader.getMemberType(), memberHeader.getOfferType(),
                product == null ? 0 : product.getProductId());
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView status;
        final TextView price;
        final Button payButton;

        /**
         * Child views are created once per holder and added in display order; bind only changes
         * their text and the button's visibility.
         */
        HeaderHolder(LinearLayout layout) {
            super(layout);
            name = new TextView(activity);
            status = new TextView(activity);
            price = new TextView(activity);
            payButton = new Button(activity);
            payButton.setId(R.id.member_zone_pay_button);
            payButton.setText(R.string.member_zone_pay);
            layout.addView(name);
            layout.addView(status);
            layout.addView(price);
            layout.addView(payButton);
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pay();
                }
            });
        }

        void bind() {
            // Every field falls back to empty text when the header or its monetization data is
            // missing, so the header can be bound before setMemberHeaderDTO is called.
            MonetizationDTO dto = memberHeader == null ? null : memberHeader.getMonetizationDTO();
            name.setText(dto == null ? "" : dto.getName());
            status.setText(memberHeader == null ? "" : memberHeader.getStatusText());
            ProductInfo product = selectedProduct();
            // The price is printed with String.valueOf, e.g. 4.99 shows as "4.99" and 5.0 as
            // "5.0".
            price.setText(product == null ? "" : String.valueOf(product.getProductPrice()));
            // Only a membership that is not bought or pending (status 0) can be paid for.
            payButton.setVisibility(memberHeader != null && memberHeader.getStatus() == 0 && dto != null ? View.VISIBLE : View.GONE);
        }
    }

    private class BenefitHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;

        BenefitHolder(LinearLayout layout) {
            super(layout);
            title = new TextView(activity);
            description = new TextView(activity);
            layout.addView(title);
            layout.addView(description);
        }
    }
}
