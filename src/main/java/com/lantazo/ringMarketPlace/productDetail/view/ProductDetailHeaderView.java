/*
 * Builds the header of a product detail screen by inflating a layout into a given container and
 * filling its widgets from a MarketProductDetails in two stages. addItem binds a compact view:
 * name, prices, discount, rating, cashback, the wish list and basket buttons, and the navigation
 * buttons. It hides the details holder. updateProductDetails later binds the full view
 * (description, image slider, details table) and applies stock, wish list, basket and sale start
 * state. A one-second CountDownTimer shows the time left until a scheduled sale starts and is
 * cancelled on detach, on activity destruction, or before each new sale update. Clicks for
 * contact, store, add to cart and buy are handled here, and other tagged views go to an external
 * listener.
 */
package com.lantazo.ringMarketPlace.productDetail.view;

import android.graphics.Point;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantazo.newsfeed.FeedImage;
import com.lantazo.ring.App;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringMarketPlace.MarketConfig;
import com.lantazo.ringMarketPlace.model.MarketProductDetails;
import com.lantazo.ringMarketPlace.presentation.ProductAddToCartActivity;
import com.lantazo.utils.AppUtils;
import com.lantazo.vendor.R;

import app.core.user.session.UserSession;
import app.chat.info.ChatLauncher;
import app.chat.info.ServerTimeSync;

import java.util.ArrayList;
import java.util.Map;

public class ProductDetailHeaderView extends FrameLayout implements View.OnClickListener {

    /**
     * Host activity, used to inflate layouts, read strings and resources, and launch the chat,
     * profile and cart screens.
     */
    private AppCompatActivity activity;
    /**
     * Runs the delayed description line-count check in setupExpandableDescription.
     */
    private Handler handler = new Handler();

    private TextView productName;
    private TextView currency;
    private TextView currentPrice;
    private TextView previousPrice;
    private TextView ratingText;
    private TextView expandableText;
    private TextView expandCollapseButton;
    private TextView saleLabel;
    private TextView discountPercentage;
    private TextView addToCartButton;
    private TextView buyButton;
    private TextView cashbackView;
    private TextView startTimerText;
    private TextView startsInText;
    private TextView buyWithPaymentButton;

    private RatingBar ratingBar;

    private ImageButton wishListButton;
    private ImageButton addToBasketButton;

    private LinearLayout imageSliderHolder;
    private LinearLayout detailsTable;
    private LinearLayout detailsHolder;
    private LinearLayout navigationHolder;
    private LinearLayout wishListLayout;

    private LinearLayout currentPriceLayout;
    private LinearLayout marketPriceLayout;

    private OnClickListener viewClickListener;

    private ImageView shareFacebookButton;
    private ImageView shareFeedButton;
    private ImageView sendToButton;
    private ImageView soldOutImage;
    private ImageView removedImage;

    /**
     * Null until addItem or updateProductDetails runs, and while it is null onClick ignores every
     * click.
     */
    private MarketProductDetails productInfo;
    /**
     * Set by startSaleCountdown and cleared by cancelSaleCountdown, so at most one timer is
     * referenced at a time.
     */
    private CountDownTimer saleCountDown;

    /**
     * Milliseconds until the sale starts. updateSaleStatus resets it to 0 and recomputes it, and
     * each timer tick lowers it by 1000.
     */
    private long saleStartRemainingMillis;


    public ProductDetailHeaderView(
            AppCompatActivity activity, ViewGroup container
    ) {
        super(activity);
        this.activity = activity;
        Point screenSizePoint = AppUtils.getAppUsableScreenSize(activity);
        int height = screenSizePoint.y;
        // The layout is attached to the passed container, not to this FrameLayout, so every widget
        // lives in that container.
        inflateHeader(container);
    }

    /**
     * Chooses the filled or empty wish list drawable from the product's wish list flag.
     */
    private void updateWishListButton() {
        if (productInfo.isAddedToWishList()) {
            wishListButton.setBackgroundResource(R.drawable.wishlisted_button);

        } else {
            wishListButton.setBackgroundResource(R.drawable.wishlist_button);
        }
    }

    /**
     * The compact bind also inflates the navigation buttons, which are the only source of
     * addToCartButton and buyButton, so this must run before updateProductDetails. The details
     * holder and expand button stay hidden until the full bind.
     */
    public void addItem(MarketProductDetails productInfo) {
        this.productInfo = productInfo;
        bindCompactDetails();
        setDetailsVisible(false);
    }

    /**
     * Stops a running sale countdown so its ticks stop updating the views after the activity ends.
     */
    public void onActivityDestroyed() {
        cancelSaleCountdown();
    }

    @Override
    public void onClick(View v) {
        // Every view routed here must carry a String tag, because dispatch calls equals on it
        // directly.
        String clicableViewTag = (String) v.getTag();
        if (productInfo != null) {
            // Opens a one-to-one chat with the shop and returns. If shop info is missing, control
            // falls through the chain below and ends in the else branch, so the click goes to
            // viewClickListener.
            if (clicableViewTag.equals("ContactSeller")) {
                if (productInfo != null && productInfo.getShopInfo() != null) {
                    ChatLauncher.startSingleFriendChatActivity(
                            activity, productInfo.getShopInfo().getId(), "", false, false,
                            UserSession.getInstance(activity).getUserTableId()
                    );
                    return;
                }
            }

            // Opens the shop's market profile. Without shop info the click is dropped and is not
            // forwarded.
            if (clicableViewTag.equals("GoToStore")) {
                if (productInfo != null && productInfo.getShopInfo() != null)
                    ProfileLauncher.loadMarketProfile(activity, productInfo.getShopInfo().getId());
            }

            else if (clicableViewTag.equals("AddToCart"))
                ProductAddToCartActivity.start(activity, productInfo, ProductAddToCartActivity.MODE_ADD_TO_CART);
            else if (clicableViewTag.equals("Buy")) {
                // AddToCart and Buy open the same screen and differ only in the mode constant
                // passed.
                ProductAddToCartActivity.start(
                        activity, productInfo, ProductAddToCartActivity.MODE_BUY
                );
            } else {
                // Any other tag, such as those on the share, wish list, basket, slider and
                // buy-with-payment views, is handed to the external listener when one is set.
                if (viewClickListener != null) {
                    viewClickListener.onClick(v);
                }
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Cancelling here stops the timer once the view leaves the window, even if
            // onActivityDestroyed is never called.
            cancelSaleCountdown();
        } catch (Exception ignore) {

        }

        super.onDetachedFromWindow();
    }

    public void setViewClickListener(OnClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    /**
     * Order matters: bindFullDetails shows the details holder first, and updateStockState needs
     * the navigation buttons from the earlier addItem. updateSaleStatus runs last, so it can
     * cancel and restart the countdown from the new start time.
     */
    public void updateProductDetails(MarketProductDetails productInfo) {
        this.productInfo = productInfo;

        bindFullDetails();
        updateWishListButton();
        updateAddToBasketButton();
        updateStockState();
        updateSaleStatus();
    }

    private void inflateHeader(ViewGroup container) {
        // With a non-null root, inflate attaches the layout and returns the root, so headerView is
        // the container itself.
        View headerView =
                LayoutInflater.from(activity).inflate(R.layout.product_details_header, container);
        bindViews(headerView);
    }

    /**
     * These views all route through onClick, where their tags decide whether the click is handled
     * here or forwarded.
     */
    private void setClickListeners() {
        imageSliderHolder.setOnClickListener(this);
        shareFacebookButton.setOnClickListener(this);
        shareFeedButton.setOnClickListener(this);
        sendToButton.setOnClickListener(this);
        wishListButton.setOnClickListener(this);
        addToBasketButton.setOnClickListener(this);
        buyWithPaymentButton.setOnClickListener(this);
    }

    /**
     * The table is built but not attached. setupExpandableDescription adds it to the details
     * holder only when the user expands.
     */
    private void bindDetailsTable() {
        showDetailsTable(productInfo.getTableData());
        setupExpandableDescription();
    }

    private void startSaleCountdown() {
        try {
            // Ticks once per second for the remaining time. The displayed value comes from the
            // field rather than from millisUntilFinished.
            saleCountDown = new CountDownTimer(saleStartRemainingMillis, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    // Clamps at zero. For example, 2500 becomes 1500 on one tick, then 500, then
                    // 0, never a negative value.
                    if (saleStartRemainingMillis >= 1000) {
                        saleStartRemainingMillis = saleStartRemainingMillis - 1000;
                    } else saleStartRemainingMillis = 0;

                    startsInText.setVisibility(View.VISIBLE);
                    startTimerText.setVisibility(View.VISIBLE);

                    // Both labels are made visible on every tick, because updateSaleStatus hid
                    // them before the timer started.
                    formatCountdown(saleStartRemainingMillis, startTimerText);

                }

                @Override
                public void onFinish() {
                    // Clears the remaining time and hides both labels once the start moment is
                    // reached.
                    saleStartRemainingMillis = 0;
                    startsInText.setVisibility(View.GONE);
                    startTimerText.setVisibility(View.GONE);

                }
            };
            saleCountDown.start();

        } catch (Exception e) {
        }
    }

    private void updateSaleStatus() {

        // The wish list row and the navigation row are shown or hidden from the product's own
        // availability flags.
        wishListLayout.setVisibility(
                productInfo.isWishListRowAvailable() ? View.VISIBLE : View.GONE
        );
        navigationHolder.setVisibility(
                productInfo.isOrderRowAvailable() ? View.VISIBLE : View.GONE
        );

        if (productInfo.isSpecialDiscount()) {
            buyWithPaymentButton.setVisibility(View.VISIBLE);

            // For special discount products, buy-with-payment is enabled only when the stock limit
            // is positive, the product is in stock and its status is 1. Otherwise it is disabled
            // and drawn at half opacity.
            if (productInfo.getStockLimit() > 0 && productInfo.isInStcok() && productInfo.getProductStatus() == 1) {
                buyWithPaymentButton.setEnabled(true);
                buyWithPaymentButton.setAlpha(1.0f);
            } else {
                buyWithPaymentButton.setEnabled(false);
                buyWithPaymentButton.setAlpha(0.5f);
            }
        } else {
            buyWithPaymentButton.setVisibility(View.GONE);
        }

        // Uses the server-synced clock, so the countdown matches the server's sale start time.
        long currentServerTIme = ServerTimeSync.getInstance().getCurrentServerSyncedTime();
        try {
            // Any old timer is cancelled and the labels are hidden before recomputing, so a
            // repeated update never leaves two timers running or shows stale text.
            cancelSaleCountdown();
            saleStartRemainingMillis = 0;
            startsInText.setVisibility(View.GONE);
            startTimerText.setVisibility(View.GONE);
            // A start time of 0 or less means no scheduled start, and a start time already passed
            // leaves the remaining time at 0. For example, start 1,000,000 and now 940,000 give
            // 60,000 ms, which is a 60-second countdown.
            if (productInfo.getStartSaleTime() > 0) {
                if (productInfo.getStartSaleTime() > currentServerTIme) {
                    saleStartRemainingMillis = productInfo.getStartSaleTime() - currentServerTIme;
                }
            }

            if (saleStartRemainingMillis > 0) {
                startSaleCountdown();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Chooses the added or not-added drawable for the basket button from the basket flag.
     */
    private void updateAddToBasketButton() {
        if (productInfo.isAddedToBasket()) {
            addToBasketButton.setBackgroundResource(R.drawable.ambassador_added_button);
        } else {
            addToBasketButton.setBackgroundResource(R.drawable.ambassador_button);
        }
    }

    private void updateStockState() {
        // A status other than 1 shows the removed image even when the product is also out of
        // stock. The sold-out image appears only for a status of 1.
        try {
            /*
             * When the product is out of stock or its status is not 1,
             * add to cart and buy buttons are disabled
             * */
            if (productInfo.getStockQuantity() <= 0L || !productInfo.isInStcok() || productInfo.getProductStatus() != 1) {
                /*
                 * Check whether this product is already removed or out of stock
                 * */
                if (productInfo.getProductStatus() != 1)
                    removedImage.setVisibility(View.VISIBLE);
                else if (productInfo.getStockQuantity() < 1 || !productInfo.isInStcok())
                    soldOutImage.setVisibility(View.VISIBLE);

                // Both order buttons are disabled and dimmed to half opacity whenever the product
                // is unavailable for any of the three reasons.
                addToCartButton.setEnabled(false);
                buyButton.setEnabled(false);
                addToCartButton.setAlpha(0.5f);
                buyButton.setAlpha(0.5f);
            } else {
                // The available branch is the only place where both overlay images are hidden
                // again.
                soldOutImage.setVisibility(View.GONE);
                removedImage.setVisibility(View.GONE);
                addToCartButton.setEnabled(true);
                buyButton.setEnabled(true);
                addToCartButton.setAlpha(1.0f);
                buyButton.setAlpha(1.0f);
            }
        } catch (Exception ignore) {
        }
    }

    private void bindFullDetails() {
        // Makes the details holder visible, then repeats the compact price binding and adds the
        // description, images and details table.
        setDetailsVisible(true);

        productName.setText(productInfo.getProductName());

        // The current price row is only ever made visible here. A zero price leaves whatever
        // visibility it already had.
        if (productInfo.getNewPrice() > 0.0) {
            currentPriceLayout.setVisibility(View.VISIBLE);
        }
        currentPrice.setText(Html.fromHtml(productInfo.getNewPriceInStr()));
        currency.setText(Html.fromHtml(productInfo.getCurrency()));
        // A discount shows only when the previous price is positive and differs from the old
        // price. The percentage comes from MarketConfig.calculatePercentage on those two values.
        if (productInfo.getPreviousPrice() > 0.0 &&
                productInfo.getOldPrice() != productInfo.getPreviousPrice()) {
            // String concatenation turns the Spanned currency into plain text before the previous
            // price string is appended.
            previousPrice.setText(Html.fromHtml(productInfo.getCurrency()) +
                                          productInfo.getPreviousPriceInStr());
            saleLabel.setVisibility(View.VISIBLE);
            previousPrice.setVisibility(View.VISIBLE);
            marketPriceLayout.setVisibility(View.VISIBLE);

            discountPercentage.setText(MarketConfig.calculatePercentage(productInfo.getOldPrice(), productInfo.getPreviousPrice()) + "%");
            discountPercentage.setVisibility(View.VISIBLE);
        } else {
            // The previous price and percentage use INVISIBLE so they keep their space, while the
            // sale label and market price row use GONE and collapse.
            previousPrice.setVisibility(View.INVISIBLE);
            saleLabel.setVisibility(View.GONE);
            discountPercentage.setVisibility(View.INVISIBLE);
            marketPriceLayout.setVisibility(View.GONE);
        }

        if (productInfo.getRating() > 0.0f) {
            ratingBar.setRating(productInfo.getRating());
            ratingText.setText(productInfo.getRatingStr());
        }

        // Cashback text is filled from a format string with the amount and a "%" argument, and
        // shown only for a positive amount. It is never hidden here.
        if (productInfo.getCashbackAmount() > 0) {
            cashbackView.setText(
                    activity.getString(
                            R.string.cashback_price_format, productInfo.getCashbackAmount(), "%"
                    ));
            cashbackView.setBackgroundResource(R.drawable.cashback_bg);
            cashbackView.setVisibility(View.VISIBLE);

        }

        // The bar is set even for a rating of 0, so an earlier value is cleared. The rating text
        // is hidden but keeps its space when the rating is 0.
        ratingBar.setRating(productInfo.getRating());
        if (productInfo.getRating() != 0) {
            ratingText.setVisibility(View.VISIBLE);
            ratingText.setText(productInfo.getRatingStr());
        } else {
            ratingText.setVisibility(View.INVISIBLE);
        }
        // The description is parsed as HTML. Its line count drives the delayed expand button check
        // in setupExpandableDescription.
        expandableText.setText(
                Html.fromHtml(productInfo.getDescription())
        );

        // A new slider is created only when the product has at least one image.
        showImageSlider(productInfo.getImageList());

        // Runs after the description text is set, so the delayed line-count check measures the new
        // text.
        bindDetailsTable();
    }

    private void bindCompactDetails() {
        // Inflated first so that addToCartButton and buyButton exist before anything touches them.
        inflateNavigationButtons(navigationHolder);
        productName.setText(productInfo.getProductName());
        if (productInfo.getNewPrice() > 0.0) {
            currentPriceLayout.setVisibility(View.VISIBLE);
        }
        currentPrice.setText(Html.fromHtml(productInfo.getNewPriceInStr()));
        currency.setText(Html.fromHtml(productInfo.getCurrency()));
        if (productInfo.getPreviousPrice() > 0.0 &&
                productInfo.getOldPrice() != productInfo.getPreviousPrice()) {
            previousPrice.setText(Html.fromHtml(productInfo.getCurrency()) +
                                          productInfo.getPreviousPriceInStr());
            saleLabel.setVisibility(View.VISIBLE);
            discountPercentage.setVisibility(View.VISIBLE);

            marketPriceLayout.setVisibility(View.VISIBLE);

            discountPercentage.setText(MarketConfig.calculatePercentage(productInfo.getOldPrice(), productInfo.getPreviousPrice()) + "%");
            previousPrice.setVisibility(View.VISIBLE);
        } else {
            saleLabel.setVisibility(View.GONE);
            previousPrice.setVisibility(View.INVISIBLE);
            discountPercentage.setVisibility(View.INVISIBLE);
            marketPriceLayout.setVisibility(View.GONE);
        }

        // Unlike the full bind, a zero rating leaves the bar and text untouched here.
        if (productInfo.getRating() > 0.0f) {
            ratingBar.setRating(productInfo.getRating());
            ratingText.setText(productInfo.getRatingStr());

        }

        if (productInfo.getCashbackAmount() > 0) {
            cashbackView.setText(
                    activity.getString(
                            R.string.cashback_price_format, productInfo.getCashbackAmount(), "%"
                    ));
            cashbackView.setBackgroundResource(R.drawable.cashback_bg);

            cashbackView.setVisibility(View.VISIBLE);
        }
        updateWishListButton();
        updateAddToBasketButton();
    }

    /**
     * Safe to call repeatedly, because after the first cancel the field is null and later calls do
     * nothing.
     */
    private void cancelSaleCountdown() {
        try {
            if (saleCountDown != null) {
                saleCountDown.cancel();
                saleCountDown = null;
            }
        } catch (Exception ignored) {
        }
    }

    private void setupExpandableDescription() {
        if (productInfo.getTableData() != null && productInfo.getTableData().size() > 0) {
            // With a details table present the button is always shown, since expanding is the only
            // way the table is added.
            expandCollapseButton.setVisibility(View.VISIBLE);
        } else {
            // line count is only known after layout, so check it later
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Three lines matches the collapsed maxLines, so the button appears only when
                    // the text is actually cut off.
                    if (expandableText.getLineCount() > 3) {
                        if (expandCollapseButton.getVisibility() == View.GONE) {
                            expandCollapseButton.setVisibility(View.VISIBLE);
                        }
                    } else if (expandCollapseButton.getVisibility() == View.VISIBLE) {
                        expandCollapseButton.setVisibility(View.GONE);
                    }
                }
            }, 500);

        }

        // The tag "Collapse" means the text is currently collapsed, so the next click expands it.
        // Each call resets the button to that state.
        expandCollapseButton.setTag("Collapse");
        expandCollapseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandCollapseButton.getTag().equals("Collapse")) {
                    expandCollapseButton.setTag("Expand");
                    expandCollapseButton.setText(activity.getResources().getString(R.string.collapse_text));
                    // Expanding removes the line limit and inserts the table at index 1 of the
                    // details holder, under the same non-empty check that decided whether the
                    // table was built.
                    expandableText.setMaxLines(Integer.MAX_VALUE);

                    if (productInfo.getTableData() != null && productInfo.getTableData().size() > 0) {
                        detailsHolder.addView(detailsTable, 1);

                    }
                } else {
                    // Collapsing removes the table, restores the three-line limit and requests a
                    // new layout of the navigation row.
                    detailsHolder.removeView(detailsTable);
                    expandCollapseButton.setTag("Collapse");
                    expandCollapseButton.setText(activity.getResources().getString(R.string.expand_text));
                    expandableText.setMaxLines(3);
                    navigationHolder.requestLayout();
                }
            }
        });

    }

    private void bindViews(View rootView) {

        startTimerText = (TextView) rootView.findViewById(R.id.txt_start_timer);
        startsInText = (TextView) rootView.findViewById(R.id.txt_starts_in);
        buyWithPaymentButton = (TextView) rootView.findViewById(R.id.product_buy_with_payment);
        cashbackView = (TextView) rootView.findViewById(R.id.discount_percentage);

        // These stay hidden until a sale countdown or a special discount product makes them
        // visible.
        startTimerText.setVisibility(View.GONE);
        startsInText.setVisibility(View.GONE);
        buyWithPaymentButton.setVisibility(View.GONE);

        currentPriceLayout = (LinearLayout) rootView.findViewById(R.id.linear_current_price);
        removedImage = (ImageView) rootView.findViewById(R.id.img_view_product_removed);
        saleLabel = (TextView) rootView.findViewById(R.id.txt_view_sale);
        discountPercentage = (TextView) rootView.findViewById(R.id.percentage_txt);
        soldOutImage = (ImageView) rootView.findViewById(R.id.img_view_product_sold_out);
        productName = (TextView) rootView.findViewById(R.id.product_name);
        currency = (TextView) rootView.findViewById(R.id.current_price_currency);
        currentPrice = (TextView) rootView.findViewById(R.id.current_price);
        marketPriceLayout = (LinearLayout) rootView.findViewById(R.id.linear_market_price);
        previousPrice = (TextView) rootView.findViewById(R.id.product_price_previous);
        ratingBar = (RatingBar) rootView.findViewById(R.id.rating_bar);
        ratingText = (TextView) rootView.findViewById(R.id.rating_txt);
        detailsHolder = (LinearLayout) rootView.findViewById(R.id.product_details_holder);
        expandCollapseButton = (TextView) rootView.findViewById(R.id.expand_collapse);
        expandableText = (TextView) rootView.findViewById(R.id.expandable_text);
        imageSliderHolder = (LinearLayout) rootView.findViewById(R.id.image_slider_holder);
        navigationHolder = (LinearLayout) rootView.findViewById(R.id.navigation_button_holder);
        shareFacebookButton = (ImageView) rootView.findViewById(R.id.menu_media_share_on_facebook);
        shareFeedButton = (ImageView) rootView.findViewById(R.id.menu_media_share_on_feed);
        sendToButton = (ImageView) rootView.findViewById(R.id.menu_send_to);
        wishListButton = (ImageButton) rootView.findViewById(R.id.btn_add_to_wish_list);
        addToBasketButton = (ImageButton) rootView.findViewById(R.id.btn_ambassador);
        wishListLayout = (LinearLayout) rootView.findViewById(R.id.wishlist_layout);

        // The slider holder is made square, with each side equal to the device width in pixels.
        int imageSliderHolderSize = AppUtils.getDeviceWidthInPixel(activity);
        imageSliderHolder.getLayoutParams().height = imageSliderHolderSize;
        imageSliderHolder.getLayoutParams().width = imageSliderHolderSize;
        setClickListeners();
    }

    private void buildDetailsTable(Map<String, String> tableData) {
        // A new vertical container replaces any earlier table and is not attached until the user
        // expands the description.
        detailsTable = new LinearLayout(activity);
        detailsTable.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );

        detailsTable.setOrientation(LinearLayout.VERTICAL);

        // One inflated row per map entry, in the map's iteration order, with the key as the title
        // and the value as the detail.
        for (Map.Entry<String, String> set : tableData.entrySet()) {
            View tableRow =
                    LayoutInflater.from(activity)
                                  .inflate(R.layout.product_details_table_item, null);
            TextView typeTitle = (TextView) tableRow.findViewById(R.id.type_title);
            TextView typeDetails = (TextView) tableRow.findViewById(R.id.type_details);
            typeTitle.setText(set.getKey());
            typeDetails.setText(set.getValue());
            detailsTable.addView(tableRow);
        }
    }

    /**
     * Hiding also hides the expand button. Showing leaves the button to
     * setupExpandableDescription.
     */
    private void setDetailsVisible(boolean visibility) {
        if (visibility) {
            detailsHolder.setVisibility(View.VISIBLE);
        } else {
            expandCollapseButton.setVisibility(View.GONE);
            detailsHolder.setVisibility(View.GONE);
        }
    }

    private void showDetailsTable(Map<String, String> tableData) {
        // A null or empty map builds nothing and keeps the previous detailsTable.
        if (tableData != null && tableData.size() > 0) {
            buildDetailsTable(tableData);
        }
    }

    private void showImageSlider(ArrayList<FeedImage> imageList) {
        if (imageList != null && imageList.size() > 0) {
            // Each call creates a new slider in the same holder. Its images are clickable, unlike
            // in the full-screen dialog.
            ProductImageSlider productImageSlider =
                    new ProductImageSlider(activity, imageSliderHolder);
            productImageSlider.shouldImageClickable(true);

            productImageSlider.addData(imageList);

        }
    }

    private void inflateNavigationButtons(ViewGroup container) {
        // Inflating with the holder as root attaches the buttons and returns the holder, so the
        // lookups search the whole holder.
        View view = LayoutInflater.from(
                activity
        ).inflate(R.layout.market_details_navigation_btn_holder, container);

        TextView contactSeller = (TextView) view.findViewById(R.id.contact_seller);
        contactSeller.setOnClickListener(this);
        // Contact seller is hidden when the shop is the current user's own page.
        if (productInfo != null && productInfo.getShopInfo() != null) {
            if (UserSession.getInstance(App.getContext())
                           .getPageHelper()
                           .isMyPage(productInfo.getShopInfo().getId())) {
                contactSeller.setVisibility(View.GONE);
            }
        }

        TextView gotoStore = (TextView) view.findViewById(R.id.goto_store);
        gotoStore.setOnClickListener(this);

        addToCartButton = (TextView) view.findViewById(R.id.add_to_cart);
        addToCartButton.setOnClickListener(this);

        buyButton = (TextView) view.findViewById(R.id.product_buy);
        buyButton.setOnClickListener(this);
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds. Minutes are counted in units of
     * SettingsConstants.shortInterval. For example, 90,000,000 ms gives 1 day with 3,600,000 left,
     * which is 1 hour, so the result is "1 day 01:00:00".
     */
    private void formatCountdown(long countdown, TextView tView) {
        try {

            long different = countdown;
            // 24*60*60*1000 is 86,400,000, which still fits in an int.
            int elapsedDays = (int) (different / (24 * 60 * 60 * 1000));
            // The 24L literal makes the product a long, because 25 days in milliseconds already
            // exceeds the int range.
            different = different - (elapsedDays * 24L * 60 * 60 * 1000);
            int elapsedHours = (int) (different / (60 * 60 * 1000));
            different = different - (elapsedHours * 60L * 60 * 1000);
            int elapsedMinutes = (int) (different / (SettingsConstants.shortInterval));
            different = different - ((long) elapsedMinutes * SettingsConstants.shortInterval);
            int elapsedSeconds = (int) (different / (1000));

            String endsInStr = "";
            // Zero days shows only hh:mm:ss, one day uses the singular "day", and larger counts
            // use "days".
            if (elapsedDays == 0) {
                endsInStr = String.format("%02d", elapsedHours) + ":" +
                        String.format("%02d", elapsedMinutes) +
                        ":" + String.format("%02d", elapsedSeconds);
            } else if (elapsedDays == 1) {
                endsInStr = elapsedDays + " day " + String.format("%02d", elapsedHours) +
                        ":" + String.format("%02d", elapsedMinutes) +
                        ":" + String.format("%02d", elapsedSeconds);
            } else {
                endsInStr = elapsedDays + " days " + String.format("%02d", elapsedHours) +
                        ":" + String.format("%02d", elapsedMinutes) +
                        ":" + String.format("%02d", elapsedSeconds);
            }

            // If formatting throws, the exception is swallowed and the label keeps its previous
            // text.
            tView.setText(endsInStr + "");

        } catch (Exception e) {
        }
    }

}
