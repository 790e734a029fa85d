/*
 * Binds BasketDto rows whose concrete subtype decides what a tap opens. A ProductDto opens product
 * details, a BrandItem opens the category-wise market home for its id, and a CelebrityBasketDto
 * opens a category or product list. For that list, a MarketCategory is built holding only the
 * basket's name. The mode given at construction picks one row layout for every row. Items are
 * appended through addNewItems or its alias setAddItems, and clear empties the list.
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
import com.lantazo.ringMarketPlace.model.BasketDto;
import com.lantazo.ringMarketPlace.model.BrandItem;
import com.lantazo.ringMarketPlace.model.CelebrityBasketDto;
import com.lantazo.ringMarketPlace.model.MarketCategory;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.ringMarketPlace.presentation.CategoryWiseMarketHomeActivity;
import com.lantazo.ringMarketPlace.productCategory.presentation.MarketCategoryOrProductListActivity;
import com.lantazo.ringMarketPlace.productDetail.view.MarketProductDetailsActivity;
import com.lantazo.utils.MediaHelper;
import com.lantazo.vendor.R;

import java.util.ArrayList;

/**
 * Market home rows: brands and stores (open the store's categories), baskets (open their products)
 * and products (open the details). BRAND_LIST_TYPE is the home's horizontal strip, DEFAULT_MODE the
 * "more" grid.
 */
public class MarketHomeAdapter extends RecyclerView.Adapter<MarketHomeAdapter.ItemHolder> {
    public static final int DEFAULT_MODE = 0;
    public static final int BRAND_LIST_TYPE = 1;

    private final ArrayList<BasketDto> items;
    private final Activity activity;
    private final int mode;

    public MarketHomeAdapter(ArrayList<BasketDto> items, Activity activity, int mode) {
        // A null list is replaced by an empty one; a given list is used directly, so the caller
        // and the adapter hold the same object.
        this.items = items != null ? items : new ArrayList<BasketDto>();
        this.activity = activity;
        this.mode = mode;
    }

    public void setAddItems(ArrayList<BasketDto> newItems) {
        addNewItems(newItems);
    }

    public void addNewItems(ArrayList<BasketDto> newItems) {
        // A null batch is ignored; an empty one notifies a range of zero.
        if (newItems == null) {
            return;
        }
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * True when at least a full page is shown, so another page may follow.
     */
    public boolean isLoadingMore(int pageSize) {
        // Counts all items, not just the last page: with a page size of 10, 10 or more items give
        // true and 9 give false.
        return items.size() >= pageSize;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout per adapter, chosen from mode; any value other than BRAND_LIST_TYPE gets the
        // grid item.
        View view = LayoutInflater.from(activity).inflate(mode == BRAND_LIST_TYPE ? R.layout.market_home_brand_item : R.layout.market_home_grid_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final BasketDto item = items.get(position);
        String name = item.getName();
        // Products show their product name instead of the basket name.
        if (item instanceof ProductDto) {
            name = ((ProductDto) item).getProductName();
        }
        holder.nameView.setText(name);
        MediaHelper.setImage(activity, holder.imageView, MarketConfig.getProductCropImage(item.getImgUrl()), R.color.white);
        holder.itemView.setOnClickListener(v -> open(item));
    }

    private void open(BasketDto item) {
        // The checks run in this order and the first match wins; a plain BasketDto or any other
        // subtype opens nothing.
        if (item instanceof ProductDto) {
            MarketProductDetailsActivity.start(activity, (ProductDto) item);
        } else if (item instanceof BrandItem) {
            CategoryWiseMarketHomeActivity.start(activity, ((BrandItem) item).getId(), item.getName());
        } else if (item instanceof CelebrityBasketDto) {
            MarketCategory category = new MarketCategory();
            category.setName(item.getName());
            // The category carries only the basket's name; the basket id and -1 are passed as they
            // stand.
            MarketCategoryOrProductListActivity.start(activity, category, ((CelebrityBasketDto) item).getId(), -1);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final ImageView imageView;

        ItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.market_item_name);
            imageView = itemView.findViewById(R.id.market_item_image);
        }
    }
}
