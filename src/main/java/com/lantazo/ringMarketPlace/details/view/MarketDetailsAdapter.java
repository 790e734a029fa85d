/*
 * Keeps the rows in one list that only grows, and builds a view for each row type. The details row
 * wraps one ProductDetailHeaderView, which the adapter holds on to so that new details can be
 * pushed into it directly instead of rebinding the row. updateDetailsItem stores new details in
 * the first type-0 row and sets a flag that the first bind checks. The click listener is read when
 * views are created or bound, so it has to be set before rows appear. onDestroyCalled passes the
 * activity's end on to the header.
 */
package com.lantazo.ringMarketPlace.details.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ringMarketPlace.MarketConfig;
import com.lantazo.ringMarketPlace.model.MarketListItem;
import com.lantazo.ringMarketPlace.model.MarketProductDetails;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.ringMarketPlace.productDetail.view.ProductDetailHeaderView;
import com.lantazo.utils.MediaHelper;
import com.lantazo.vendor.R;

import java.util.ArrayList;

/**
 * Rows of the product details screen: 0 the details (a ProductDetailHeaderView), 2 a section
 * title, 1 a recommended product (its tag is the product, so a tap opens it).
 */
public class MarketDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final AppCompatActivity activity;
    private final ArrayList<MarketListItem> items = new ArrayList<>();
    private View.OnClickListener viewClickListener;
    /**
     * The most recently created header; null until the details row's holder exists.
     */
    private ProductDetailHeaderView headerView;
    /**
     * True once full details have arrived; the first bind of the details row then shows them in
     * full as well.
     */
    private boolean detailsUpdated;

    public MarketDetailsAdapter(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setViewClickListener(View.OnClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    public void addItems(ArrayList<MarketListItem> newItems) {
        // The old size is the first new position: 3 rows plus 5 new are reported as inserted at
        // positions 3 to 7.
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    /**
     * The details row shows the new details in full.
     */
    public void updateDetailsItem(MarketProductDetails details) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemType() == 0) {
                items.get(i).setProductDetails(details);
                detailsUpdated = true;
                // With a header in place the details go straight into it; otherwise notifying the
                // row makes its next bind show them.
                if (headerView != null) {
                    headerView.updateProductDetails(details);
                } else {
                    notifyItemChanged(i);
                }
                // Only the first details row is changed.
                return;
            }
        }
    }

    public void onDestroyCalled() {
        if (headerView != null) {
            headerView.onActivityDestroyed();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets a header inside a plain FrameLayout and type 2 a padded TextView; every
        // other type, 1 included, gets the product layout.
        if (viewType == 0) {
            FrameLayout container = new FrameLayout(activity);
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headerView = new ProductDetailHeaderView(activity, container);
            headerView.setViewClickListener(viewClickListener);
            return new HeaderHolder(container, headerView);
        } else if (viewType == 2) {
            TextView title = new TextView(activity);
            title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 12 dp turned into pixels: at density 2.0 this is 24 px on each side.
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            title.setPadding(padding, padding, padding, padding);
            return new TitleHolder(title);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.market_item_product_list, parent, false);
        return new ProductHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MarketListItem item = items.get(position);
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // The first bind fills the header with addItem; every later bind only updates it with
            // the row's details.
            if (!headerHolder.bound) {
                headerHolder.bound = true;
                headerHolder.header.addItem(item.getProductDetails());
                // details that came before the row was first bound are shown in full too
                if (detailsUpdated) {
                    headerHolder.header.updateProductDetails(item.getProductDetails());
                }
            } else {
                headerHolder.header.updateProductDetails(item.getProductDetails());
            }
        } else if (holder instanceof TitleHolder) {
            ((TextView) holder.itemView).setText(item.getName());
        } else if (holder instanceof ProductHolder) {
            ((ProductHolder) holder).bind(item.getProduct());
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        final ProductDetailHeaderView header;
        /**
         * Set on the first bind so that addItem runs once per holder.
         */
        boolean bound;

        HeaderHolder(View itemView, ProductDetailHeaderView header) {
            super(itemView);
            this.header = header;
        }
    }

    private static class TitleHolder extends RecyclerView.ViewHolder {
        TitleHolder(View itemView) {
            super(itemView);
        }
    }

    private class ProductHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView priceView;
        private final ImageView imageView;

        ProductHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.grid_item_product_name);
            priceView = itemView.findViewById(R.id.new_price);
            imageView = itemView.findViewById(R.id.grid_item_product_image);
        }

        void bind(ProductDto product) {
            nameView.setText(product.getProductName());
            // Currency and price are joined by a space: "BDT" and "250" give "BDT 250".
            priceView.setText(product.getCurrency() + " " + product.getNewPriceInStr());
            MediaHelper.setImage(activity, imageView, MarketConfig.getProductCropImage(product.getImageUrlWithoutPrefix()), R.color.white);
            // The tag carries the product to the shared click listener, which tells from it which
            // recommendation was tapped.
            itemView.setTag(product);
            itemView.setOnClickListener(viewClickListener);
        }
    }
}
