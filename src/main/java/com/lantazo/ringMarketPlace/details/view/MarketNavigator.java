package com.lantazo.ringMarketPlace.details.view;

import android.view.View;

import com.lantazo.ringMarketPlace.model.MarketProductDetails;

/**
 * Carries out a tap on the product details screen.
 */
public interface MarketNavigator {
    void navigateTo(MarketProductDetails productDetails, View view);
}
