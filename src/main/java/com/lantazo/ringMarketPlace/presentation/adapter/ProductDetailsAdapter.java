/*
 * Shows one marketplace product as a scrolling list whose first row holds the product's details
 * and whose other rows are option groups such as size or colour. Options the user picks are stored
 * by attribute code. Once every group has a pick, the picks are matched against the virtual
 * products to find the variant to report and whose image to show. The details row is kept in a
 * field so that later image and quantity changes can update it in place. Callers feed the adapter
 * option groups, product details and virtual products, and read back the selected details, image
 * and completeness state.
 */
package com.lantazo.ringMarketPlace.presentation.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.MarketConfig;
import com.lantazo.ringMarketPlace.model.AttributeOption;
import com.lantazo.ringMarketPlace.model.BasketDto;
import com.lantazo.ringMarketPlace.model.MarketProductDetails;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.ringMarketPlace.model.ProductOptionGroup;
import com.lantazo.ringMarketPlace.model.VirtualProduct;
import com.lantazo.ringMarketPlace.widget.attribute.AttributeAdapter;
import com.lantazo.utils.MediaHelper;
import app.core.user.session.AppPreferences;
import com.lantazo.vendor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Picks keyed by attribute code, so a new pick in a group replaces the old one instead of
     * adding to the count.
     */
    private HashMap<String, AttributeOption> selectedOptions;
    private ArrayList<VirtualProduct> virtualProducts;
    private MarketProductDetails productDetail;
    /**
     * Details for the chosen variant. When this is set, getProductDetails returns it instead of
     * the base details; refreshSelectedVariant clears it on a full selection.
     */
    private MarketProductDetails selectedProductDetail;
    private int screenWidth;
    private Activity activity;
    /**
     * Quantity shown in the details row; it starts at one and is changed only through
     * updateCartCount.
     */
    private int cartCount = 1;
    private boolean dataLoading = false;
    /**
     * Rows of the list; each entry's getMarketViewType picks its layout, 3 for the details row and
     * 11 for an option group.
     */
    private ArrayList<BasketDto> productEntries = new ArrayList<>();
    /**
     * Holder of the most recently bound details row. It is null until that row binds, and
     * updateImage and updateCartCount do nothing to the view until then.
     */
    private ProductDetailsViewHolder detailsViewHolder;
    private View.OnClickListener viewClickListener;
    private SelectionChangeListener selectionChangeListener;
    private VirtualProduct selectedVariant;
    /**
     * Variant found by a single attribute such as colour; its image is used when no full match has
     * one.
     */
    private VirtualProduct fallbackVariant;

    public ProductDetailsAdapter(Activity activity) {
        this.activity = activity;
        this.screenWidth = AppPreferences.getInstance(activity).screenWidth;
        selectedOptions = new HashMap<>();
        virtualProducts = new ArrayList<>();
    }

    /**
     * Appends option groups that are not already present, comparing with equals, so a repeated
     * call does not duplicate rows, then rebinds every row.
     */
    public void addProductAttributes(List<ProductOptionGroup> productAttributes) {

        for (int i = 0; i < productAttributes.size(); i++) {
            if (!productEntries.contains(productAttributes.get(i))) {
                productEntries.add(productAttributes.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * If rows already exist, the incoming details are kept only as the selected details, leaving
     * the base details and the row list unchanged; otherwise they become the base details and the
     * first row. Either way the first row is rebound and the loading flag is cleared.
     */
    public void addProductDetail(MarketProductDetails productDetails) {
        dataLoading = false;
        if (productEntries.size() > 0) {

            setSelectedProductDetails(productDetails);
        } else {
            productDetail = productDetails;
            productEntries.add(productDetails);
        }
        notifyItemChanged(0);
    }

    /**
     * Variants are appended, never replaced, so calling this twice keeps both batches for
     * matching.
     */
    public void addVirtualProducts(List<VirtualProduct> products) {
        virtualProducts.addAll(products);
    }

    @Override
    public int getItemCount() {
        return productEntries.size();
    }

    @Override
    public int getItemViewType(int position) {
        return productEntries.get(position).getMarketViewType();
    }

    /**
     * Selected details win over the base details; the result is null only when neither has been
     * set.
     */
    public MarketProductDetails getProductDetails() {
        if (selectedProductDetail != null)
            return selectedProductDetail;
        else
            return productDetail;
    }

    /**
     * Copies the titles of the current picks into the selected details before returning them; the
     * titles follow HashMap order, not group order. The result may be null.
     */
    public MarketProductDetails getSelectedProductDetails() {
        if (selectedProductDetail != null)
            selectedProductDetail.setAttributes(collectAttributeTitles());
        return selectedProductDetail;
    }

    /**
     * Tries the selected details, then the full-match variant, then the single-attribute fallback,
     * and takes the first non-empty image. It returns an empty string when none has one.
     */
    public String getSelectedProductImage() {
        if (selectedProductDetail != null && !TextUtils.isEmpty(selectedProductDetail.getImageUrlWithoutPrefix())) {
            return selectedProductDetail.getImageUrlWithoutPrefix();
        } else if (selectedVariant != null && !TextUtils.isEmpty(selectedVariant.getImageUrlWithoutPrefix())) {
            return selectedVariant.getImageUrlWithoutPrefix();
        } else if (fallbackVariant != null && !TextUtils.isEmpty(fallbackVariant.getImageUrlWithoutPrefix())) {
            return fallbackVariant.getImageUrlWithoutPrefix();
        } else
            return "";
    }

    /**
     * Needs the base details to be set. Example: with size and colour groups, a size pick alone
     * gives 1 of 2 and returns false; adding a colour gives 2 of 2 and returns true. No picks
     * always returns false.
     */
    public boolean isAllOptionSelected() {
        return selectedOptions.size() > 0 && selectedOptions.size() == productDetail.getProductOptions().size();
    }

    public boolean isDataLoading() {
        return dataLoading;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (productEntries.get(position).getMarketViewType()) {

            // Binds the details row and remembers its holder for later in-place updates.
            case 3:
                detailsViewHolder = (ProductDetailsViewHolder) holder;
                final ProductDto product = getProductDetails();
                detailsViewHolder.nameView.setText(product.getProductName());
                // Square image a fraction of the screen width, for example 1080 px wide gives 432
                // px.
                detailsViewHolder.imageView.getLayoutParams().height = (int) (screenWidth / 2.5);
                detailsViewHolder.imageView.getLayoutParams().width = (int) (screenWidth / 2.5);
                // When a variant's details are shown but carry no image, the image falls back
                // through getSelectedProductImage to a variant's image.
                if (selectedProductDetail != null && TextUtils.isEmpty(product.getImageUrlWithoutPrefix())) {
                    MediaHelper.setImage(activity, detailsViewHolder.imageView, MarketConfig.getProductCropImage(getSelectedProductImage()), R.drawable.default_cover_image);
                } else {
                    MediaHelper.setImage(activity, detailsViewHolder.imageView, MarketConfig.getProductCropImage(product.getImageUrlWithoutPrefix()), R.drawable.default_cover_image);
                }
                // Currency and price are joined and parsed as HTML before display.
                detailsViewHolder.priceView.setText(Html.fromHtml(product.getCurrency() + product.getNewPriceInStr()));
                if (!TextUtils.isEmpty(product.getShopInfo().getName()))
                    detailsViewHolder.ownerView.setText("by " + product.getShopInfo().getName());
                else
                    detailsViewHolder.ownerView.setText("");
                // The old price is struck through. It shows only when it is positive and differs
                // from getOldPrice.
                detailsViewHolder.previousPriceView.setPaintFlags(detailsViewHolder.previousPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                if (product.getPreviousPrice() > 0 && product.getOldPrice() != product.getPreviousPrice()) {
                    detailsViewHolder.previousPriceView.setVisibility(View.VISIBLE);
                    detailsViewHolder.previousPriceView.setText(Html.fromHtml(product.getCurrency() + product.getPreviousPriceInStr()));
                } else
                    detailsViewHolder.previousPriceView.setVisibility(View.GONE);

                if (product.getRating() > 0) {
                    detailsViewHolder.ratingBar.setVisibility(View.VISIBLE);
                    detailsViewHolder.ratingText.setVisibility(View.VISIBLE);
                    detailsViewHolder.ratingBar.setRating(product.getRating());
                    detailsViewHolder.ratingText.setText(product.getRatingStr());
                } else {
                    // INVISIBLE rather than GONE, so the row keeps the rating's space when there
                    // is no rating.
                    detailsViewHolder.ratingBar.setVisibility(View.INVISIBLE);
                    detailsViewHolder.ratingText.setVisibility(View.INVISIBLE);
                }
                detailsViewHolder.countView.setText(cartCount + "");
                // Minus, plus and the count all share one listener, which must tell them apart by
                // the clicked view.
                detailsViewHolder.minusButton.setOnClickListener(viewClickListener);
                detailsViewHolder.plusButton.setOnClickListener(viewClickListener);
                detailsViewHolder.countView.setOnClickListener(viewClickListener);
                // The sold-out marker shows unless the stock limit is positive and the product is
                // in stock.
                if (product.getStockLimit() > 0 && product.isInStcok())
                    detailsViewHolder.soldOutView.setVisibility(View.GONE);
                else
                    detailsViewHolder.soldOutView.setVisibility(View.VISIBLE);
                break;
            case 11:

                final AttributeViewHolder attributeViewHolder = (AttributeViewHolder) holder;
                final ProductOptionGroup optionGroup = (ProductOptionGroup) productEntries.get(position);
                if (optionGroup != null) {
                    attributeViewHolder.attributeNameView.setText(optionGroup.getTitle());
                    attributeViewHolder.attributeAdapter.setColor(optionGroup.isColor());
                    // A new flex layout is made on each bind, laying the options out in rows that
                    // start at the left.
                    FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(activity);
                    layoutManager.setFlexDirection(FlexDirection.ROW);
                    layoutManager.setJustifyContent(JustifyContent.FLEX_START);
                    attributeViewHolder.attributesRecycler.setAdapter(attributeViewHolder.attributeAdapter);
                    attributeViewHolder.attributesRecycler.setLayoutManager(layoutManager);

                    attributeViewHolder.attributeAdapter.add(optionGroup.getAttributes());
                    attributeViewHolder.attributeAdapter.setAttributeSelectionListener(new AttributeAdapter.AttributeSelectionListener() {
                        @Override
                        public void onAttributeSelected(AttributeOption option) {
                            // Stores the pick under the group's code before matching, so
                            // refreshSelectedVariant sees the full set of picks.
                            selectedOptions.put(optionGroup.getAttributeCode(), option);
                            refreshSelectedVariant();
                            attributeViewHolder.attributeValueView.setText(option.getTitle());
                            // A picked colour shows a matching variant's image before all options are chosen
                            if (optionGroup.isColor() && !isAllOptionSelected()) {
                                selectVariantByAttribute(optionGroup.getAttributeCode(), option.getValue());
                            }
                        }
                    });
                }
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Logs each view type requested, which helps trace which rows get created.
        ShareHelper.debugLog(ProductDetailsAdapter.class.getName(), "create viewholder called with view type= " + viewType);
        View v;
        switch (viewType) {
            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_options_product_details_layout, parent, false);
                holder = new ProductDetailsViewHolder(v);
                break;
            case 11:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_options_product_optionlist_layout, parent, false);
                holder = new AttributeViewHolder(v);
                break;
        }
        return holder;
    }

    public void setDataLoading(boolean dataLoading) {
        this.dataLoading = dataLoading;
    }

    public void setSelectedProductDetails(MarketProductDetails selectedProductDetail) {
        this.selectedProductDetail = selectedProductDetail;
    }

    public void setSelectionChangeListener(SelectionChangeListener selectionChangeListener) {
        this.selectionChangeListener = selectionChangeListener;
    }

    public void setViewClickListener(View.OnClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    /**
     * If the details row is bound, only its count text changes. Otherwise row 0 is rebound, and it
     * reads cartCount when it binds.
     */
    public void updateCartCount(int count) {
        cartCount = count;
        if (detailsViewHolder != null)
            detailsViewHolder.countView.setText(count + "");
        else
            notifyItemChanged(0);
    }

    /**
     * Uses the full-match variant, then the fallback, then an empty URL that leaves the default
     * cover image. It ignores the selected details, and it does nothing before the details row has
     * bound.
     */
    public void updateImage() {
        if (detailsViewHolder != null) {
            if (selectedVariant != null && !TextUtils.isEmpty(selectedVariant.getImageUrlWithoutPrefix())) {
                MediaHelper.setImage(activity, detailsViewHolder.imageView, MarketConfig.getProductCropImage(selectedVariant.getImageUrlWithoutPrefix()), R.drawable.default_cover_image);
            } else if (fallbackVariant != null && !TextUtils.isEmpty(fallbackVariant.getImageUrlWithoutPrefix())) {
                MediaHelper.setImage(activity, detailsViewHolder.imageView, MarketConfig.getProductCropImage(fallbackVariant.getImageUrlWithoutPrefix()), R.drawable.default_cover_image);
            } else {
                MediaHelper.setImage(activity, detailsViewHolder.imageView, "", R.drawable.default_cover_image);
            }
        }
    }

    // Once every option is chosen, looks for the virtual product whose attributes match all of them
    private void refreshSelectedVariant() {
        // Selected details are cleared so that the row and getProductDetails fall back to the base
        // details while variants are matched.
        if (isAllOptionSelected()) {
            selectedProductDetail = null;
            boolean found = false;
            // Takes the first variant that matches every pick, ignoring case. Example: picks
            // {size: M, color: Red} match a variant with {size: m, color: red}. A variant lacking
            // one of the picked keys fails at once.
            for (int i = 0; i < virtualProducts.size(); i++) {
                for (Map.Entry<String, AttributeOption> entry : selectedOptions.entrySet()) {
                    if (virtualProducts.get(i).getProductAttributes().containsKey(entry.getKey())) {
                        found = virtualProducts.get(i).getProductAttributes().get(entry.getKey()).equalsIgnoreCase(entry.getValue().getValue());
                    } else
                        found = false;

                    if (!found)
                        break;
                }
                if (found) {
                    selectedVariant = virtualProducts.get(i);
                    if (selectionChangeListener != null)
                        selectionChangeListener.onProductSelected(selectedVariant.getProductId());
                    // A matched variant with no image borrows the image of a variant with the same
                    // colour, when it has a colour attribute.
                    if (TextUtils.isEmpty(selectedVariant.getImageUrlWithoutPrefix())) {
                        if (selectedVariant.getProductAttributes().containsKey("color")) {
                            selectVariantByAttribute("color", selectedVariant.getProductAttributes().get("color"));
                        }
                    } else
                        updateImage();

                    break;
                }

            }

            // No match clears both variants, resets the image to the default and tells the user
            // the combination is not available.
            if (!found) {
                selectedVariant = null;
                fallbackVariant = null;
                updateImage();
                Toast.makeText(activity, activity.getString(R.string.product_options_not_available_msg), Toast.LENGTH_SHORT).show();
            }
        }

    }

    private ArrayList<String> collectAttributeTitles() {
        ArrayList<String> titles = new ArrayList<>();
        for (AttributeOption option : selectedOptions.values()) {
            titles.add(option.getTitle());
        }
        return titles;
    }

    /**
     * Makes the first variant whose value for the key matches, ignoring case, the fallback and
     * refreshes the image. If nothing matches, the previous fallback is kept.
     */
    private void selectVariantByAttribute(String key, String value) {
        for (int i = 0; i < virtualProducts.size(); i++) {
            if (virtualProducts.get(i).getProductAttributes().get(key) != null && virtualProducts.get(i).getProductAttributes().get(key).equalsIgnoreCase(value)) {
                fallbackVariant = virtualProducts.get(i);
                updateImage();
                break;
            }
        }
    }

    /**
     * Receives the product id of the variant that matches all picks.
     */
    public interface SelectionChangeListener {
        void onProductSelected(String productId);
    }

    /**
     * Holds one option group's title, the title of its current pick and a nested list of its
     * options.
     */
    private class AttributeViewHolder extends RecyclerView.ViewHolder {
        private TextView attributeNameView;
        private RecyclerView attributesRecycler;
        private TextView attributeValueView;
        private AttributeAdapter attributeAdapter = new AttributeAdapter();

        public AttributeViewHolder(View itemView) {
            super(itemView);
            attributeNameView = itemView.findViewById(R.id.attribute_name);
            attributeValueView = itemView.findViewById(R.id.attribute_value);
            attributesRecycler = itemView.findViewById(R.id.attributes_recycler);

        }
    }

    /**
     * Holds the views of the details row: image, name, shop, prices, rating, quantity controls and
     * sold-out marker.
     */
    private class ProductDetailsViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView nameView;
        private TextView ownerView;
        private TextView priceView;
        private TextView previousPriceView;
        private RatingBar ratingBar;
        private TextView ratingText;
        private View minusButton;
        private TextView plusButton;
        private TextView countView;
        private ImageView soldOutView;

        public ProductDetailsViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.cart_prod_img);
            nameView = itemView.findViewById(R.id.item_name);
            ownerView = itemView.findViewById(R.id.owner_name);
            priceView = itemView.findViewById(R.id.current_price);
            previousPriceView = itemView.findViewById(R.id.product_price_previous);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            ratingText = itemView.findViewById(R.id.rating_txt);
            minusButton = itemView.findViewById(R.id.item_count_minus);
            plusButton = itemView.findViewById(R.id.item_count_plus);
            countView = itemView.findViewById(R.id.item_count);
            soldOutView = itemView.findViewById(R.id.grid_item_soldout);
        }
    }
}
