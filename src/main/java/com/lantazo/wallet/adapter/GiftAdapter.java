/*
 * Shows the gift products plus one extra bundle cell at the end, and tracks two separate
 * selections: a product position and a chosen bundle id with its amount. The caller loads data
 * with setAdapterData. Product taps and bundle-cell taps go to the listener. The caller then
 * reports results back through notifyAdapterForGiftItem, notifyAdapterForBundleGift or
 * resetAdapterGiftSelection, and each of these rebinds every cell.
 */
package com.lantazo.wallet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.live.services.model.LiveGiftProductDTO;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletUtils;

import java.util.ArrayList;

/**
 * Grid of gift products, one of which can be selected, followed by a cell that opens the coin
 * bundle list.
 */
public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {

    public interface GiftSelectionListener {
        void onItemClick(LiveGiftProductDTO giftProduct);

        void showBundleList();
    }

    private final Activity activity;
    private final GiftSelectionListener listener;
    /**
     * The products are copied into this list, so later changes to the caller's list do not affect
     * the adapter.
     */
    private final ArrayList<LiveGiftProductDTO> products = new ArrayList<>();
    /**
     * -1 means no product is selected. selectedBundleId uses -1 the same way for no bundle.
     */
    private int selectedPosition = -1;
    private int selectedBundleId = -1;
    private long selectedBundleAmount;

    public GiftAdapter(Activity activity, GiftSelectionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setAdapterData(ArrayList<LiveGiftProductDTO> list) {
        products.clear();
        if (list != null) products.addAll(list);
        // New data clears the product selection, because the old position could now point at a
        // different product. The bundle selection is kept.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /** The tapped product could not be afforded: nothing stays selected. */
    public void notifyAdapterForGiftItem() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * This does not clear the product selection, so a product and the bundle cell can both show as
     * selected.
     */
    public void notifyAdapterForBundleGift(int bundleId, long amount) {
        selectedBundleId = bundleId;
        selectedBundleAmount = amount;
        notifyDataSetChanged();
    }

    public void resetAdapterGiftSelection() {
        selectedPosition = -1;
        selectedBundleId = -1;
        selectedBundleAmount = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra item is the bundle cell, which is always last. With no products it is the only
        // cell, at position 0.
        return products.size() + 1;
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_list_row, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, final int position) {
        // With 3 products, positions 0 to 2 are products and position 3 is the bundle cell.
        if (position == products.size()) {
            holder.title.setText(R.string.coin_bundle);
            // The bundle's amount is shown only while a bundle id is set, and the subtitle is
            // empty otherwise.
            holder.subtitle.setText(selectedBundleId >= 0 ? String.valueOf(selectedBundleAmount) : "");
            holder.icon.setImageResource(R.drawable.wallet_coin);
            holder.itemView.setSelected(selectedBundleId >= 0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showBundleList();
                }
            });
            return;
        }
        final LiveGiftProductDTO product = products.get(position);
        holder.title.setText(product.getProductName());
        holder.subtitle.setText(String.valueOf(product.getPriceCoinQuantity()));
        WalletUtils.loadProductIcon(product.getProductImageUrl(), holder.icon);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is set before the listener runs, so the listener can undo it with
                // notifyAdapterForGiftItem.
                selectedPosition = position;
                notifyDataSetChanged();
                listener.onItemClick(product);
            }
        });
    }

    static class GiftViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView subtitle;

        GiftViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.row_icon_iv);
            title = view.findViewById(R.id.row_title_tv);
            subtitle = view.findViewById(R.id.row_subtitle_tv);
        }
    }
}
