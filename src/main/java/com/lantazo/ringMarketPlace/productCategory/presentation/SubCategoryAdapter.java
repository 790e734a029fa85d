/*
 * Grid adapter for sub categories. Tapping a cell opens MarketCategoryOrProductListActivity for
 * that category with the same basket and shop ids. Rows are appended by page through addItems, and
 * the icon size is derived once from the parent width and the span count set with setSpan.
 */
package com.lantazo.ringMarketPlace.productCategory.presentation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ringMarketPlace.model.MarketCategory;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.MediaHelper;
import com.lantazo.vendor.R;

import java.util.ArrayList;

public class SubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private ArrayList<MarketCategory> items;
    private int spanCount;
    private int columnWidth;
    private long shopId;
    private String basketId;

    public SubCategoryAdapter(Activity activity, String basketId, long shopId) {
        this.activity = activity;
        items = new ArrayList<>();
        this.basketId = basketId;
        this.shopId = shopId;
    }

    /**
     * Appends and notifies only the inserted range, which starts at the old size.
     */
    public void addItems(ArrayList<MarketCategory> items) {
        int posStart = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(posStart, items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MarketCategory item = items.get(position);
        ((SubCategoryViewHolder) holder).updateUI(item, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Icon size is computed once from the parent's width and the span count
        if (columnWidth == 0) {
            // setSpan must be called before the first view holder is created, since a span count
            // of 0 makes this division fail. Example: a parent 1080 px wide with 3 spans gives 360
            // px; minus dpToPx(10), say 30 px, icons are 330 px square.
            columnWidth = parent.getMeasuredWidth() / spanCount;
            columnWidth = columnWidth - AppUtils.dpToPx(10);
        }
        View root = LayoutInflater.from(activity).inflate(R.layout.product_sub_category_single_item, parent, false);
        return new SubCategoryViewHolder(root);
    }

    public void setSpan(int spanCount) {
        this.spanCount = spanCount;
    }

    private class SubCategoryViewHolder extends RecyclerView.ViewHolder {

        private final View itemView;
        private final ImageView icon;
        private final TextView nameText;

        public SubCategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = itemView.findViewById(R.id.category_img);
            nameText = itemView.findViewById(R.id.category_name);
        }

        public void updateUI(final MarketCategory item, int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap starts a new screen, so deeper levels of the category tree stack as
                    // separate activities.
                    MarketCategoryOrProductListActivity.start(activity, item, basketId, shopId);
                }
            });

            // Icons are forced square at the shared column width so cells line up across the grid.
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            layoutParams.height = columnWidth;
            layoutParams.width = columnWidth;
            icon.setLayoutParams(layoutParams);
            MediaHelper.setImage(activity, icon, item.getImgUrl(), R.color.rng_gray_lite_extra);
            nameText.setText(item.getName());
        }
    }
}
