package com.lantazo.ringMarketPlace.presentation;

import android.app.Activity;

import com.lantazo.ringMarketPlace.model.CelebrityBasketDto;

/**
 * A celebrity's basket: the celebrity's shop in the market, opened on its categories.
 */
public class MarketCelebrityBasketMainActivity {
    public static void start(Activity activity, CelebrityBasketDto basket) {
        if (basket != null) {
            CategoryWiseMarketHomeActivity.start(activity, basket.getUtId(), basket.getName());
        }
    }
}
