/*
 * Shows a wish list screen. start() packs a CelebrityBasketDto under EXTRA_BASKET into the
 * launching intent. onCreate sets the toolbar title and back button and places a
 * WishListReceivedGiftFragment in wish_list_holder.
 */
package com.lantazo.ringMarketPlace.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lantazo.ringMarketPlace.WishListReceivedGiftFragment;
import com.lantazo.ringMarketPlace.model.CelebrityBasketDto;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * The current page's wish list: the gifts received for it (WishListReceivedGiftFragment).
 */
public class MarketWishListActivity extends LocalizedActivity {
    public static final String EXTRA_BASKET = "extra_wish_list_basket";

    public static void start(Activity activity, CelebrityBasketDto basket) {
        Intent intent = new Intent(activity, MarketWishListActivity.class);
        intent.putExtra(EXTRA_BASKET, basket);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_wish_list);
        ((TextView) findViewById(R.id.tool_bar_title)).setText(R.string.wish_list);
        findViewById(R.id.toolbar_back).setOnClickListener(v -> finish());
        // Only on a fresh create: after a recreation the fragment manager restores the fragment
        // itself, and replacing again would swap it for a new instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.wish_list_holder, new WishListReceivedGiftFragment())
                    .commit();
        }
    }
}
