/*
 * Shows a title bar and hosts CategoryWiseMarketHomeFragment, handing it the shop id and name from
 * the intent. Without a shop id the title shows the store string and the fragment gets empty
 * arguments. Search opens MarketProductSearchActivity limited to the current shopId.
 */
package com.lantazo.ringMarketPlace.presentation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lantazo.ringMarketPlace.CategoryWiseMarketHomeFragment;
import com.lantazo.ringMarketPlace.search.presentation.MarketProductSearchActivity;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * A shop's (or brand's) store front: its category grid (CategoryWiseMarketHomeFragment) under a
 * title bar with back and product search within the shop.
 */
public class CategoryWiseMarketHomeActivity extends LocalizedActivity {
    public static final String SHOP_OR_BRAND_ID = "shop_or_brand_id";
    public static final String SHOP_NAME = "shop_name";

    /**
     * Stays 0 when no shop id was passed, and that 0 goes to the search screen.
     */
    private long shopId;

    public static void start(Context context, long shopId, String shopName) {
        Intent intent = new Intent(context, CategoryWiseMarketHomeActivity.class);
        intent.putExtra(SHOP_OR_BRAND_ID, shopId);
        intent.putExtra(SHOP_NAME, shopName);
        context.startActivity(intent);
    }

    /**
     * The app's own store, the fragment's default shop.
     */
    public static void startRingStore(Context context) {
        // Passes no extras, so onCreate skips the shop arguments and the title falls back to the
        // store string.
        context.startActivity(new Intent(context, CategoryWiseMarketHomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_wise_market_home);
        String shopName = getIntent().getStringExtra(SHOP_NAME);
        TextView titleView = findViewById(R.id.tool_bar_title);
        // An empty or missing name shows the store title.
        titleView.setText(TextUtils.isEmpty(shopName) ? getString(R.string.ring_stores_txt) : shopName);
        findViewById(R.id.toolbar_back).setOnClickListener(v -> finish());

        Bundle args = new Bundle();
        // The presence of the extra decides, not its value: an explicit id of 0 still goes to the
        // fragment along with the name.
        if (getIntent().hasExtra(SHOP_OR_BRAND_ID)) {
            shopId = getIntent().getLongExtra(SHOP_OR_BRAND_ID, 0);
            args.putLong(CategoryWiseMarketHomeFragment.EXTRA_SHOP_ID, shopId);
            args.putString(CategoryWiseMarketHomeFragment.EXTRA_SHOP_NAME, shopName);
        }
        findViewById(R.id.product_search).setOnClickListener(v -> MarketProductSearchActivity.start(this, "", shopId));
        // On recreation the fragment manager restores the fragment, so adding it only on first
        // creation avoids a second replace that would build it again.
        if (savedInstanceState == null) {
            CategoryWiseMarketHomeFragment fragment = CategoryWiseMarketHomeFragment.newInstance();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.category_wise_home_holder, fragment).commit();
        }
    }
}
