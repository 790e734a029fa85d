/*
 * Shows gift products as cards in a RecyclerView, each with an image, a formatted price and a buy
 * area. The owner fills or empties the list through addBundlePurchaseList and removeAll, and both
 * refresh the whole view. onCreateViewHolder inflates a card and onBindViewHolder fills it from
 * the product at that position. A tap on a card's buy area hands that product to the listener
 * given at construction.
 */
package com.lantazo.walletcash.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.ShareHelper;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.walletcash.GiftProduct;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.BundlePurchaseViewHolder> {

    private String logTag = "CouponListAdapter";

    private Activity activity;
    private ArrayList<GiftProduct> bundles;
    private com.lantazo.walletcash.listener.BundleSelectionListener listener;

    public CouponListAdapter(Activity activity, com.lantazo.walletcash.listener.BundleSelectionListener listener) {
        this.activity = activity;
        this.listener = listener;
        bundles = new ArrayList<>();
    }

    /**
     * Replaces the current contents rather than appending, so calling twice with the same list
     * shows each product once. The products go into the adapter's own list, so later changes to
     * the passed list are not seen until the next call.
     */
    public void addBundlePurchaseList(ArrayList<GiftProduct> bundlePurchaseList) {
        bundles.clear();
        bundles.addAll(bundlePurchaseList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (bundles != null) {
            return bundles.size();
        } else {
            return 0;
        }
    }

    public void removeAll() {
        bundles.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BundlePurchaseViewHolder holder, final int position) {
        // The "#0.00" pattern always gives two decimals and at least one integer digit, so 5 shows
        // as "5.00" and 0.5 as "0.50".
        final DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        final GiftProduct bundle = bundles.get(position);
        // Spaces in the product name become %20 so the name can sit in the image URL, for example
        // "Gold Pack" becomes "Gold%20Pack". A small default cover image is passed along with it.
        String bundleUrl = WalletUtils.getWalletGiftBaseUrl(bundle.getProductName().replaceAll(" ", "%20"), WalletUtils.pngExtension);
        WalletUtils.loadProductImageWithDefaultImg(bundleUrl, holder.couponImage, R.drawable.default_cover_image_small);
        holder.priceText.setText("Price : " + decimalFormat.format(bundle.getProductPrice()) + " " + bundle.getCurrencyISOCode());
        // The listener is set again on each bind, so a recycled card reports the product it now
        // shows. The position and bundle captured here belong to that bind.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.debugLog(logTag, "product_bundle_price item : pos == " + position);
                listener.onBundleSelected(bundle);
            }
        });
    }

    @Override
    public BundlePurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.coupon_list_layout, parent, false);
        return new BundlePurchaseViewHolder(itemView);
    }

    /**
     * Looks up the three views once per inflated card, so binding does not search the layout
     * again.
     */
    public class BundlePurchaseViewHolder extends RecyclerView.ViewHolder {

        private ImageView couponImage;
        private TextView priceText;
        private RelativeLayout buyButton;

        public BundlePurchaseViewHolder(View itemView) {
            super(itemView);
            buyButton = (RelativeLayout) itemView.findViewById(R.id.relative_buy_btn);
            priceText = (TextView) itemView.findViewById(R.id.price_txt);
            couponImage = (ImageView) itemView.findViewById(R.id.coupon_img);
        }
    }

}
