/*
 * Shows a vertical list of categories in which one row at a time is marked selected, and reports
 * the choice through ItemSelectListener. Rows are appended page by page with addItems. Binding a
 * selected item records its position; a click clears the flag on that recorded row, sets it on the
 * clicked row and refreshes both. When selection is enabled, row 0 gets a fixed star icon and
 * every icon is tinted by its selected state; when it is disabled, all icons load from their URL
 * with no tint.
 */
package com.lantazo.ringMarketPlace.productCategory.presentation;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ringMarketPlace.model.MarketCategory;
import com.lantazo.utils.MediaHelper;
import com.lantazo.vendor.R;

import java.util.ArrayList;

public class MarketCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private ArrayList<MarketCategory> items;
    /**
     * Position of the row drawn as selected; it starts at 0 and updateUI moves it whenever a
     * selected item is bound.
     */
    private int selectedPosition;
    private ItemSelectListener itemClickListener;
    private boolean selectionEnabled = true;

    public MarketCategoryAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    /**
     * Appends after the existing rows and notifies only the new range, e.g. 1 existing row plus 8
     * new ones calls notifyItemRangeInserted(1, 8).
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

    public ArrayList<MarketCategory> getItems() {
        return items;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MarketCategory item = items.get(position);
        ((CategoryViewHolder) holder).updateUI(item, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(activity).inflate(R.layout.product_category_single_item, parent, false);
        return new CategoryViewHolder(root);
    }

    public void setItemClickListener(ItemSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Turns off both the star icon on row 0 and the selected/unselected icon tint.
     */
    public void setSelectionFilter(boolean enabled) {
        selectionEnabled = enabled;
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final View itemView;
        private final ImageView icon;
        private final TextView nameText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = itemView.findViewById(R.id.category_img);
            nameText = itemView.findViewById(R.id.category_name);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void updateUI(final MarketCategory item, int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not taken from the bind argument, so it
                    // matches the row as currently laid out.
                    int position = getLayoutPosition();
                    // Move the selection from the previously selected item to the clicked one
                    if (selectedPosition != position) {
                        MarketCategory oldItem = items.get(selectedPosition);
                        final MarketCategory newItem = items.get(position);
                        oldItem.setSelected(false);
                        notifyItemChanged(selectedPosition);
                        newItem.setSelected(true);
                        notifyItemChanged(position);
                        // The listener is called without a null check, so setItemClickListener
                        // must run before any row can be clicked. Clicking the row that is already
                        // selected does nothing.
                        itemClickListener.onSelectItem(item);
                    }
                }
            });

            // Row 0 is the top entry when MarketCategoryView adds one, and it keeps a fixed
            // drawable instead of a loaded image.
            if (position == 0 && selectionEnabled) {
                icon.setImageResource(R.drawable.star_icon_new);
            } else {
                MediaHelper.setImage(activity, icon, item.getImgUrl(), R.color.navigation_icons_hint_color);
            }

            // Binding a selected item moves selectedPosition to it. This is how the first selected
            // row, the top row or the first server row, becomes the one a later click deselects.
            if (item.isSelected()) {
                selectedPosition = position;
                itemView.setBackgroundColor(activity.getResources().getColor(R.color.white));
                nameText.setTextColor(activity.getResources().getColor(R.color.ringIDColor));
                if (selectionEnabled) {
                    icon.setColorFilter(Color.argb(255, 253, 131, 51));
                }
            } else {
                itemView.setBackgroundColor(activity.getResources().getColor(R.color.marketplace_left_icon_holder));
                nameText.setTextColor(activity.getResources().getColor(R.color.marketplace_category_name));
                if (selectionEnabled) {
                    icon.setColorFilter(Color.argb(255, 149, 169, 195));
                }
            }
            nameText.setText(item.getName());
        }
    }

    /**
     * Receives the category of a row whose click changed the selection.
     */
    public interface ItemSelectListener {
        void onSelectItem(MarketCategory item);
    }
}
