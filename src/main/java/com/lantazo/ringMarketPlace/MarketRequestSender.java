package com.lantazo.ringMarketPlace;

import com.lantazo.ringMarketPlace.productCategory.presentation.CategoryPresenter;

/**
 * Market requests built from the screens' request objects.
 */
public class MarketRequestSender {

    /**
     * Product categories (4121) of a shop, or under a category, one page at a time; returns the
     * packet id.
     */
    public static String forProductCategories(String tag, CategoryPresenter.CategoryRequest request) {
        return forProductCategories(tag, request, false);
    }

    public static String forProductCategories(String tag, CategoryPresenter.CategoryRequest request, boolean withSubCategories) {
        return MarketApi.getProductCategories(tag, request, withSubCategories);
    }
}
