/*
 * Lists scanned products newest first, each numbered, with a name, a price, an image and an
 * optional remove button. Products added one at a time are put at the front; batches are appended
 * at the end. The context used for text and images is taken when the first holder is created.
 */
package com.lantazo.ringMarketPlace.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ringMarketPlace.MarketConfig;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.utils.MediaHelper;
import com.lantazo.vendor.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ScannedProductAdapter extends RecyclerView.Adapter<ScannedProductAdapter.ScannedItemViewHolder> implements Serializable {

    private ArrayList<ProductDto> products = new ArrayList<>();

    /**
     * Set in onCreateViewHolder. Binding depends on it, and RecyclerView always creates a holder
     * before binding it.
     */
    private Context context;
    private boolean removable;

    public ScannedProductAdapter(boolean removable) {
        this.removable = removable;
    }

    /**
     * Inserts at the front, so the newest scan gets item number 01 and the rest move down.
     */
    public void addProduct(ProductDto product) {
        products.add(0, product);
        notifyDataSetChanged();
    }

    public void addProducts(ArrayList<ProductDto> productList) {
        products.addAll(productList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it change what is shown.
     */
    public ArrayList<ProductDto> getProductList() {
        return products;
    }

    @Override
    public void onBindViewHolder(ScannedItemViewHolder holder, final int position) {
        final ProductDto product = products.get(position);
        String itemNo = "";
        // Numbers count from 1. Position 0 shows 01, position 8 shows 09 and position 11 shows 12.
        int no = position + 1;
        // Item numbers below ten get a leading zero
        if (no < 10) {
            itemNo = "0";
        }
        itemNo += no;
        holder.itemNoView.setText(String.format(context.getString(R.string.item_no), itemNo));
        // Shows the old price, not the new-price string used elsewhere.
        holder.priceView.setText(product.getCurrency() + " " + product.getOldPrice());
        holder.nameView.setText(product.getProductName());

        if (removable) {
            holder.removeView.setVisibility(View.VISIBLE);
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the position captured at bind time; the full refresh that follows
                    // rebinds every row, so each button gets its current position.
                    products.remove(position);
                    notifyDataSetChanged();
                }
            });
        } else
            holder.removeView.setVisibility(View.GONE);

        MediaHelper.setImage(context, holder.imageView, MarketConfig.getProductCropImage(product.getImageUrlWithoutPrefix()), R.color.white);
    }

    @Override
    public ScannedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        context = parent.getContext();
        v = LayoutInflater.from(context).inflate(R.layout.scanned_list_item_layout, parent, false);
        return new ScannedItemViewHolder(v);
    }

    public class ScannedItemViewHolder extends RecyclerView.ViewHolder {

        TextView itemNoView;
        TextView nameView;
        TextView priceView;
        ImageView removeView;
        ImageView imageView;


        public ScannedItemViewHolder(View itemView) {
            super(itemView);
            itemNoView = itemView.findViewById(R.id.item_no_tv);
            nameView = itemView.findViewById(R.id.product_name_tv);
            priceView = itemView.findViewById(R.id.product_price_tv);
            removeView = itemView.findViewById(R.id.item_remove_iv);
            imageView = itemView.findViewById(R.id.product_image);
        }
    }
}
