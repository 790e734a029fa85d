/*
 * Screen for one category, passed in the intent, that shows either its sub categories or its
 * products. onCreate reads the category, basket id and shop id, sets the title and back button,
 * then fills the holder. A category with children gets a SubCategoryView built from a
 * CategoryRequest; any other category gets a ProductListFragment whose arguments carry a
 * ProductListRequest. start builds the intent this screen reads back.
 */
package com.lantazo.ringMarketPlace.productCategory.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lantazo.ringMarketPlace.model.MarketCategory;
import com.lantazo.ringMarketPlace.model.ProductListRequest;
import com.lantazo.ringMarketPlace.presentation.ProductListFragment;
import com.lantazo.ringMarketPlace.productCategory.presentation.CategoryPresenter.CategoryRequest;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

public class MarketCategoryOrProductListActivity extends LocalizedActivity {

    private LinearLayout holder;
    private MarketCategory category;
    private long shopId;
    private String basketId;

    /**
     * Missing extras come back as null for basketId and -1 for shopId, matching what start leaves
     * out when those values are empty or -1.
     */
    private void readIntent() {
        this.category = (MarketCategory) this.getIntent().getSerializableExtra(MarketCategory.class.getName());
        this.basketId = this.getIntent().getStringExtra("basketId");
        this.shopId = this.getIntent().getLongExtra("shopId", -1);
    }

    private void bindViews() {
        this.holder = findViewById(R.id.category_or_product_holder);

        ((ImageView) findViewById(R.id.toolbar_back)).setOnClickListener(view -> finish());

        TextView titleBarName = findViewById(R.id.tool_bar_title);
        // The category is used without a null check, so readIntent must run first and the intent
        // must carry it.
        titleBarName.setText(category.getName());
    }

    private void loadContent() {
        // Categories with children show their sub categories, the rest show products
        if (category.isHasNext()) {
           CategoryRequest request = new CategoryRequest();
           request.setBasketId(basketId);
           request.setShopId(shopId);
           request.setCatId(this.category.getId());
           // The view adds itself to holder from its constructor, so the instance need not be
           // kept.
           new SubCategoryView(this, holder, request);
        } else if (getSupportFragmentManager().findFragmentById(R.id.category_or_product_holder) == null) {
            showFragment(ProductListFragment.newInstance());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only after the layout is set, and loadContent needs the category and
        // holder that the two earlier calls set.
        setContentView(R.layout.category_or_product_list_activity_main);
        readIntent();
        bindViews();
        loadContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        ProductListRequest listRequest = new ProductListRequest();
        int action;
        // The action code depends on whether the list belongs to a basket
        if (!TextUtils.isEmpty(basketId)) {
            listRequest.setBasketId(basketId);
            action = 4151;
        } else {
            // A shop id filters the list only when there is no basket; with a basket, the shop id
            // is not sent.
            if (shopId != -1) {
                listRequest.setShopOrBrandId(shopId);
            }
            action = 4122;
        }
        listRequest.setAction(action);
        listRequest.setCategoryId(this.category.getId());
        bundle.putSerializable("i_v_obj", listRequest);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.category_or_product_holder, fragment);
        transaction.commit();
    }

    /**
     * Pass an empty basketId or a shopId of -1 to leave that value out of the intent.
     */
    public static void start(Activity activity, MarketCategory category, String basketId, long shopId) {
        Intent intent = new Intent(activity, MarketCategoryOrProductListActivity.class);
        intent.putExtra(MarketCategory.class.getName(), category);
        if (!TextUtils.isEmpty(basketId)) {
            intent.putExtra("basketId", basketId);
        }
        if (shopId != -1) {
            intent.putExtra("shopId", shopId);
        }
        activity.startActivity(intent);
    }
}
