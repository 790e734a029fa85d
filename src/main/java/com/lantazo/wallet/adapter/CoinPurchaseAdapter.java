/*
 * Shows coin bundles in a RecyclerView, one row per bundle with its quantity, free-coin bonus,
 * optional previous price and a price button, and passes the tapped bundle to the
 * CoinPurchaseListener. Callers fill the list with addCoinPurchaseList, which replaces the
 * contents and redraws, or clear it with removeAll. setFlag and setGoldCoin set flags that are
 * read only while binding, so they change rows bound after the call; rows already on screen keep
 * their look until they are bound again.
 */
package com.lantazo.wallet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.ShareHelper;
import com.lantazo.vendor.R;
import com.lantazo.wallet.model.CoinBundle;

import app.core.purchase.listener.CoinPurchaseListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CoinPurchaseAdapter extends RecyclerView.Adapter<CoinPurchaseAdapter.CoinPurchaseViewHolder> {

    private String tag = "WalletCoinPurchaseAdapter";
    /**
     * The adapter owns this list: it is created empty in the constructor and only refilled by
     * copying, so the list passed to addCoinPurchaseList is not kept.
     */
    private ArrayList<CoinBundle> coinBundles;
    private CoinPurchaseListener listener;
    private Activity activity;
    /**
     * Set by setFlag; when true, each bound price button gets the green background and white text.
     */
    private boolean greenTheme;
    /**
     * Set by setGoldCoin; chooses the gold icon over the bonus-coin icon for every row bound
     * afterwards.
     */
    private boolean goldCoin;

    /**
     * Only the activity and the listener are stored, and the list starts empty, so getItemCount
     * returns 0 until addCoinPurchaseList runs.
     */
    public CoinPurchaseAdapter(Activity activity, CoinPurchaseListener listener, int coinType, boolean isGoldStatsEnabled) {
        this.activity = activity;
        this.listener = listener;
        this.coinBundles = new ArrayList<CoinBundle>();
    }

    /**
     * Copies the given elements into the adapter's own list, replacing any earlier bundles, then
     * redraws every row; passing null makes addAll throw.
     */
    public void addCoinPurchaseList(ArrayList<CoinBundle> coinBundles) {
        this.coinBundles.clear();
        this.coinBundles.addAll(coinBundles);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return coinBundles != null ? coinBundles.size() : 0;
    }

    public void removeAll() {
        coinBundles.clear();
        notifyDataSetChanged();
    }

    public void setFlag(boolean flag) {
        greenTheme = flag;
    }

    public void setGoldCoin(boolean flag) {
        goldCoin = flag;
    }

    @Override
    public void onBindViewHolder(CoinPurchaseViewHolder holder, final int position) {

        // The pattern always gives two decimals and at least one integer digit, so 4.5 becomes
        // 4.50 and 0.999 rounds to 1.00.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        final CoinBundle coinBundle = coinBundles.get(position);
        // Concatenating with an empty string turns the quantity into text before setText.
        holder.coinQuantityText.setText("" + coinBundle.getQuantity());

        if (goldCoin) {
            holder.giftIcon.setImageResource(R.drawable.gold);
        } else {
            holder.giftIcon.setImageResource(R.drawable.wallet_bonus_coin);
        }

        // The bonus line shows only when the bundle adds free coins; 20 free coins give "+ 20 "
        // followed by the localized free-coin label.
        int freeCoinQty = coinBundle.getFreeCoinQuantity();
        if (freeCoinQty > 0) {
            holder.freeCoinText.setVisibility(View.VISIBLE);
            holder.freeCoinText.setText("+ " + freeCoinQty + " " + activity.getString(R.string.wallet_free_coin));
        }

        // The first-time offer badge needs both the first-time flag and a positive free-coin
        // count, so a first-time bundle without free coins shows no badge.
        if (coinBundle.isApplicableForFirstTime() && freeCoinQty > 0) {
            holder.offerText.setVisibility(View.VISIBLE);
        }

        if (greenTheme) {
            holder.purchaseButton.setBackgroundResource(R.drawable.green_following_btn);
            holder.purchaseButton.setTextColor(activity.getResources().getColor(R.color.white));
        }

        // A positive previous price shows the original-price block, formatted like the button
        // price with the currency code, so 9.9 with USD gives "9.90 USD"; zero or less hides the
        // block.
        if (coinBundle.getPreviousPrice() > 0) {
            holder.originalPriceLayout.setVisibility(View.VISIBLE);
            holder.originalPriceText.setText(decimalFormat.format(coinBundle.getPreviousPrice()) + " " + coinBundle.getCurrencyISOCode());
        } else {
            holder.originalPriceLayout.setVisibility(View.GONE);
        }

        holder.purchaseButton.setText(decimalFormat.format(coinBundle.getCoinBundlePrice()) + " " + coinBundle.getCurrencyISOCode());

        // On tap, logs the bound position and then hands listener.onCoinPurchase the bundle that
        // coinBundles holds at that index when the tap happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.debugLog(tag, "coin_bundle_price item : pos == " + position);
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCoinPurchase(coinBundles.get(position));
                    }
                };
                onClickListener.onClick(v);
            }
        });
    }

    @Override
    public CoinPurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coin_purchase_item, null);
        return new CoinPurchaseViewHolder(view);
    }

    /**
     * Looks up the row's sub-views once for each inflated layout, so binding does no view
     * searches.
     */
    public class CoinPurchaseViewHolder extends RecyclerView.ViewHolder {

        private TextView offerText, coinQuantityText, freeCoinText, originalPriceText;
        private Button purchaseButton;
        private ImageView giftIcon;
        private RelativeLayout originalPriceLayout;

        public CoinPurchaseViewHolder(View view) {
            super(view);
            offerText = (TextView) view.findViewById(R.id.gift_purchase_offer_tv);
            freeCoinText = (TextView) view.findViewById(R.id.free_coin_quantity_tv);
            purchaseButton = (Button) view.findViewById(R.id.coin_bundle_price_btn);
            coinQuantityText = (TextView) view.findViewById(R.id.coin_quantity_tv);
            originalPriceLayout = (RelativeLayout) view.findViewById(R.id.relative_original_price);
            originalPriceText = (TextView) view.findViewById(R.id.txt_original_price);
            giftIcon = (ImageView) view.findViewById(R.id.gift_item);
        }
    }
}
