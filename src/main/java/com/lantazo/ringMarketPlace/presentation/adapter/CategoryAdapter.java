/*
 * Keeps a growing list of MarketCategory items for a RecyclerView. addItems appends and notifies
 * only the inserted range. Each bound cell shows the name and the image URL from
 * MarketConfig.getProductCropImage, with white passed to MediaHelper as the color resource. A tap
 * hands the category to the OnSelectListener, if one was given.
 */
package com.lantazo.ringMarketPlace.presentation.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ringMarketPlace.MarketConfig;
import com.lantazo.ringMarketPlace.model.MarketCategory;
import com.lantazo.utils.MediaHelper;
import com.lantazo.vendor.R;

import java.util.ArrayList;

/**
 * A shop's categories as grid cells (icon and name); a tap reports the category.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
    private final Activity activity;
    private final OnSelectListener listener;
    private final ArrayList<MarketCategory> items = new ArrayList<>();

    public CategoryAdapter(Activity activity, OnSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Appends without removing duplicates; with 6 shown and 4 added, rows 6 to 9 are inserted.
     */
    public void addItems(ArrayList<MarketCategory> categories) {
        int start = items.size();
        items.addAll(categories);
        notifyItemRangeInserted(start, categories.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(activity).inflate(R.layout.product_sub_category_single_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        // Held in a final local, so the click listener reports the category this cell was bound
        // with.
        final MarketCategory category = items.get(position);
        holder.nameView.setText(category.getName());
        MediaHelper.setImage(activity, holder.iconView, MarketConfig.getProductCropImage(category.getImgUrl()), R.color.white);
        holder.itemView.setOnClickListener(v -> {
            // With a null listener, cells are still shown but taps do nothing.
            if (listener != null) {
                listener.onSelectItem(category);
            }
        });
    }

    public interface OnSelectListener {
        void onSelectItem(MarketCategory category);
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final ImageView iconView;

        CategoryHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.category_name);
            iconView = itemView.findViewById(R.id.category_img);
        }
    }
}
