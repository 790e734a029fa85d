/*
 * Shows a list of marketplace products as cards with a price, a sale, discount or cashback badge,
 * a stock state and an image. Without a selection listener, tapping a card opens the product's
 * details screen. With a listener, tapping marks the card as selected and shows a view-details
 * link, and the adapter's selected and previous positions rebind the cards that changed. The image
 * size is measured from the first laid-out card and is then shared by all cards.
 */
package com.lantazo.ringMarketPlace.presentation.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;
import com.lantazo.ringMarketPlace.MarketConfig;
import com.lantazo.ringMarketPlace.model.DiscountUnit;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.ringMarketPlace.productDetail.view.MarketProductDetailsActivity;
import com.lantazo.utils.MediaHelper;
import com.lantazo.vendor.R;

import app.core.live.listener.ProductSelectListener;

import java.util.ArrayList;
import java.util.Iterator;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * List shown by the adapter; the constructor uses the caller's list, so later edits on either
     * side change the same list.
     */
    private ArrayList<ProductDto> products = new ArrayList<>();
    private ProductSelectListener productSelectListener = null;
    /**
     * Position of the selected card, or -1 when none is selected; previousPosition keeps the one
     * before so that card can be reset.
     */
    private int selectedPosition = -1;
    private int previousPosition = -1;
    /**
     * Square image side in pixels, shared by every holder; 0 means it has not been measured yet.
     */
    private int imageSize;

    public ProductListAdapter(ArrayList<ProductDto> products, Activity activity, boolean isAWishList) {
        this.products = products;
        this.activity = activity;
    }

    /**
     * Skips a product already in the list by equals; addNewItems below appends without this check.
     */
    public void addNewItem(ProductDto product) {
        if (products != null) {
            if (!products.contains(product)) {
                products.add(product);
                notifyDataSetChanged();
            }
        }
    }

    public void addNewItems(ArrayList<ProductDto> products) {
        if (this.products != null && products != null) {
            this.products.addAll(products);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list without notifying the list view; clearItems does both.
     */
    public void clear() {
        if (products != null) {
            products.clear();
        }
    }

    public void clearItems() {
        products.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    /**
     * Returns the id of the last product, or null when the list is empty.
     */
    public String getProductId() {
        String productId = null;
        if (products != null && products.size() > 0) {
            productId = products.get(products.size() - 1).getProductId();
        }
        return productId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ProductDto product = products.get(position);
        ProductItemViewHolder productItemViewHolder = (ProductItemViewHolder) holder;
        productItemViewHolder.updateUI(product, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.market_item_product_list, parent, false);
        return new ProductItemViewHolder(v, activity);
    }

    /**
     * Removes every product whose id equals the given id. Each product must have a non-null id,
     * because equals is called on it.
     */
    public void removeItem(String id) {
        if (products != null) {
            Iterator<ProductDto> productDtoIterator = products.listIterator();
            while (productDtoIterator.hasNext()) {
                ProductDto productDto = productDtoIterator.next();

                if (productDto.getProductId().equals(id)) {
                    productDtoIterator.remove();
                }

            }
            notifyDataSetChanged();
        }
    }

    public void removeItemSelected(){
        notifyDataSetChanged();
    }

    public void setProductSelectListener(ProductSelectListener productSelectListener) {
        this.productSelectListener = productSelectListener;
    }

    public void setSpecialMsg(String specialMsg) {
    }

    private class ProductItemViewHolder extends RecyclerView.ViewHolder {
        private Activity activity;
        private TextView priceView;
        private TextView nameView;
        private ImageView imageView;
        private TextView newPriceView;
        private TextView discountView;
        private TextView detailsView;
        private View itemView;
        private ImageView soldOutView;
        private FrameLayout frameLayout;
        private ImageView removedView;
        private CardView cardView;

        public ProductItemViewHolder(View itemView, Activity activity) {
            super(itemView);
            this.itemView = itemView;
            this.activity = activity;
            priceView = itemView.findViewById(R.id.grid_item_product_price);
            priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            nameView = itemView.findViewById(R.id.grid_item_product_name);
            newPriceView = itemView.findViewById(R.id.new_price);
            imageView = itemView.findViewById(R.id.grid_item_product_image);
            soldOutView = itemView.findViewById(R.id.grid_item_soldout);
            discountView = itemView.findViewById(R.id.discount_percentage);
            frameLayout = itemView.findViewById(R.id.frame_layout);
            removedView = itemView.findViewById(R.id.grid_item_removed);
            cardView = itemView.findViewById(R.id.card_view);
            detailsView = itemView.findViewById(R.id.txt_view_view_details);
        }

        /**
         * Every view state is set on each bind because holders are reused; leftover visibility
         * from another product would otherwise remain.
         */
        public void updateUI(final ProductDto product, final int position) {
            nameView.setText(product.getProductName());
            newPriceView.setText(product.getCurrency() + " " + product.getNewPriceInStr());
            priceView.setVisibility(View.GONE);
            discountView.setVisibility(View.GONE);
            discountView.setBackgroundResource(R.drawable.off_bg_rct);
            detailsView.setVisibility(View.GONE);
            // Badges overwrite each other in order: sale when the previous price is positive and
            // differs from the old price, then a discount, then cashback. Example: a 10 percent
            // discount on a sale item replaces the sale text with the discount text.
            if (product.getPreviousPrice() > 0.0d && product.getPreviousPrice() != product.getOldPrice()) {
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(product.getCurrency() + " " + product.getPreviousPriceInStr());
                discountView.setText(App.getContext().getResources().getString(R.string.sale));
                discountView.setVisibility(View.VISIBLE);
            } else {
                discountView.setText("");
                discountView.setVisibility(View.GONE);
            }
            if (product.getDiscount() > 0) {
                discountView.setVisibility(View.VISIBLE);
                if (product.getDiscountUnit() == DiscountUnit.PERCENTAGE) {
                    discountView.setText(String.format(activity.getResources().getString(R.string.discount_percent), product.getDiscount() + "", activity.getResources().getString(R.string.percentage_sign)));
                } else if (product.getDiscountUnit() == DiscountUnit.CURRENCY) {
                    discountView.setText(String.format(activity.getResources().getString(R.string.discount_percent), product.getDiscount() + "", product.getCurrency()));
                }
            }
            if (product.getCashbackAmount() > 0.0) {
                discountView.setText(activity.getString(R.string.cashback_price_format, product.getCashbackAmount(), "%"));
                discountView.setBackgroundResource(R.drawable.cashback_bg);
                discountView.setVisibility(View.VISIBLE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (productSelectListener == null) {
                        MarketProductDetailsActivity.start(activity, product);
                        return;
                    }
                    // The tapped card is marked at once. The listener is told, and then the old
                    // and new positions are rebound so the old card loses its highlight.
                    previousPosition = selectedPosition;
                    selectedPosition = position;
                    if (selectedPosition == position) {
                        detailsView.setVisibility(View.VISIBLE);
                        frameLayout.setBackgroundResource(R.drawable.wish_list_item_selected);
                    } else {
                        frameLayout.setBackgroundResource(R.drawable.give_gift_item_normal);
                        detailsView.setVisibility(View.GONE);
                    }
                    productSelectListener.onItemSelected(product);
                    if (previousPosition != -1) {
                        notifyItemChanged(previousPosition);
                    }
                    if (selectedPosition != -1) {
                        notifyItemChanged(selectedPosition);
                    }
                }
            });
            detailsView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MarketProductDetailsActivity.start(activity, product);
                }
            });
            // Only status 1 hides the removed overlay and shows stock state. Any other status
            // shows the overlay and hides the sold-out marker.
            if (product.getProductStatus() == 1) {
                removedView.setVisibility(View.GONE);
                if (product.getStockLimit() <= 0 || !product.isInStcok()) {
                    soldOutView.setVisibility(View.VISIBLE);
                } else {
                    soldOutView.setVisibility(View.GONE);
                }
            } else {
                removedView.setVisibility(View.VISIBLE);
                soldOutView.setVisibility(View.GONE);
            }
            if (productSelectListener != null) {
                // Selection mode adds 5 dp of padding, for example 15 px at density 3.
                int padding = (int) (activity.getResources().getDisplayMetrics().density * 5.0f);
                frameLayout.setPadding(padding, padding, padding, padding);
                if (selectedPosition == position) {
                    frameLayout.setBackgroundResource(R.drawable.wish_list_item_selected);
                    detailsView.setVisibility(View.VISIBLE);
                } else {
                    frameLayout.setBackgroundResource(R.drawable.give_gift_item_normal);
                    detailsView.setVisibility(View.GONE);
                }
            }
            // The first call returns 0 while the measurement is pending, so no image is loaded
            // here. The layout callback then sets the size and loads this card's image.
            if (imageSize == 0) {
                imageSize = computeImageSize(itemView, product);
            }
            if (imageSize > 0) {
                imageView.getLayoutParams().height = imageSize;
                imageView.getLayoutParams().width = imageSize;
                MediaHelper.setImage(activity, imageView, MarketConfig.getProductCropImage(product.getImageUrlWithoutPrefix()), R.color.white);
            }
        }

        // Measures the item width after layout and uses it as the square image size
        private int computeImageSize(final View view, final ProductDto product) {
            // Registers a layout listener that removes itself after the first pass, picking the
            // removal method by API level. It stores the card width as the shared size, sizes the
            // image and loads it with a light grey placeholder. It returns the size known at call
            // time, which is 0 on the first call.
            ViewTreeObserver vto = view.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < 16) {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        imageSize = view.getWidth();
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        ViewGroup.LayoutParams layoutParams2 = imageView.getLayoutParams();
                        int size = imageSize;
                        layoutParams2.width = size;
                        layoutParams.height = size;
                        MediaHelper.setImage(activity, imageView, MarketConfig.getProductCropImage(product.getImageUrlWithoutPrefix()), R.color.rng_gray_lite_extra);
                    }
                });
            }
            return imageSize;
        }
    }
}
