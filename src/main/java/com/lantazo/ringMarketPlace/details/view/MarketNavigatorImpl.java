package com.lantazo.ringMarketPlace.details.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lantazo.ring.App;
import com.lantazo.ringMarketPlace.model.MarketProductDetails;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.ringMarketPlace.presentation.ProductAddToCartActivity;
import com.lantazo.ringMarketPlace.productDetail.view.MarketProductDetailsActivity;
import com.lantazo.ringMarketPlace.shoppingCart.presentation.ShoppingCartListActivity;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;

import app.core.user.session.UserSession;

/**
 * Carries out the taps of the product details screen: the toolbar (back, cart), the navigation
 * buttons (add to cart, buy), a recommended product (its tag), and the details row's buttons, which
 * carry their action as a text tag (WishList, Basket, BuyWithPayment, Share...). Basket and wish
 * list need the user's current page; a missing list is created first and the product then added.
 */
public class MarketNavigatorImpl implements MarketNavigator {
    private final MarketProductDetailsActivity activity;
    private final MarketDetailsRequester requester;

    public MarketNavigatorImpl(MarketProductDetailsActivity activity, MarketDetailsRequester requester) {
        this.activity = activity;
        this.requester = requester;
    }

    @Override
    public void navigateTo(MarketProductDetails productDetails, View view) {
        Object tag = view.getTag();
        if (tag instanceof ProductDto) {
            MarketProductDetailsActivity.start(activity, (ProductDto) tag);
            return;
        }
        int id = view.getId();
        if (id == R.id.toolbar_back) {
            activity.onBackPressed();
        } else if (id == R.id.cart_holder) {
            ShoppingCartListActivity.startActivity(activity);
        } else if (id == R.id.add_to_cart) {
            ProductAddToCartActivity.start(activity, productDetails, ProductAddToCartActivity.MODE_ADD_TO_CART);
        } else if (id == R.id.product_buy) {
            ProductAddToCartActivity.start(activity, productDetails, ProductAddToCartActivity.MODE_BUY);
        } else if ("WishList".equals(tag)) {
            toggleList(productDetails, 1);
        } else if ("Basket".equals(tag)) {
            toggleList(productDetails, 0);
        } else if ("BuyWithPayment".equals(tag)) {
            if (checkNetwork()) {
                activity.requestPaymentMethodList();
            }
        } else if ("ShareFacebook".equals(tag) || "ShareFeed".equals(tag) || "SendTo".equals(tag)) {
            share(productDetails);
        }
    }

    /**
     * Type 0 the basket, 1 the wish list: removes the product when it is in the list, else adds it,
     * creating the list first when the page has none yet.
     */
    private void toggleList(MarketProductDetails details, int type) {
        if (details == null || !checkNetwork()) {
            return;
        }
        UserSession session = UserSession.getInstance(activity);
        if (!session.getPageHelper().isAnyPageExist()) {
            Toast.makeText(activity, R.string.market_page_needed, Toast.LENGTH_SHORT).show();
            return;
        }
        long pageId = session.getPageHelper().getDefaultPage().getUserTableId();
        boolean added = type == 0 ? details.isAddedToBasket() : details.isAddedToWishList();
        String listId = type == 0 ? details.getBasketId() : details.getWishListId();
        activity.showDefaultProgressBar(true);
        if (added) {
            requester.removeProductFromBasket(pageId, details.getProductId(), listId, type);
        } else if (TextUtils.isEmpty(listId)) {
            if (type == 0) {
                activity.addingToBasket = true;
                activity.requestForCreateBasket();
            } else {
                activity.addingToWishList = true;
                activity.requestForCreateWishList();
            }
        } else if (type == 0) {
            requester.addProductToBasket(pageId, details.getProductId(), listId);
        } else {
            requester.addProductToWishList(pageId, details.getProductId(), listId);
        }
    }

    private void share(MarketProductDetails details) {
        if (details == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, details.getProductName() + " " + details.getWebUrlKey());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    private boolean checkNetwork() {
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
