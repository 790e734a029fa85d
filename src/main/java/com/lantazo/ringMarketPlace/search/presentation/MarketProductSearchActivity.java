/*
 * Shows a product search screen that takes its starting text and shop-or-brand id from the
 * launching intent. onCreate reads these extras first, because setupSearchView prefills the field
 * from searchText and setupFragment builds a ProductRequest from both values. A
 * ProductListFragment shows the results, and each non-empty submitted query rebuilds the request
 * and reloads that same fragment. The close button only clears the field and hides the keyboard;
 * it does not reload the results.
 */
package com.lantazo.ringMarketPlace.search.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.R;
import com.lantazo.ringMarketPlace.model.ProductRequest;
import com.lantazo.ringMarketPlace.presentation.CategoryWiseMarketHomeActivity;
import com.lantazo.ringMarketPlace.presentation.ProductListFragment;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.localization.LocalizedActivity;

public class MarketProductSearchActivity extends LocalizedActivity {
    private String searchText = "";
    private SearchView searchView;
    private ProductListFragment productFragment;
    /**
     * Stays 0 when the intent carries no shop-or-brand id.
     */
    private long shopOrBrandId;

    private void readIntentExtras() {
        searchText = getIntent().getStringExtra(MarketProductSearchActivity.class.getName());
        try {
            if (getIntent().hasExtra(CategoryWiseMarketHomeActivity.SHOP_OR_BRAND_ID)) {
                shopOrBrandId = getIntent().getLongExtra(CategoryWiseMarketHomeActivity.SHOP_OR_BRAND_ID, 0);
            }
        } catch (Exception e) {

        }

    }

    /**
     * init view and setup search view
     */
    private void setupSearchView() {
        final EditText searchEdit;
        searchEdit = searchView.findViewById(R.id.search_src_text);
        // Expanding the SearchView shows the edit field at once, without a tap on the search icon.
        searchView.onActionViewExpanded();
        final ImageView searchButton = searchView.findViewById(R.id.search_button);
        final ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        searchButton.setVisibility(View.GONE);
        searchEdit.setText(searchText);
        // Puts the cursor after the prefilled text so typing continues at the end.
        searchEdit.setSelection(searchText.length());

        searchEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeButton.setVisibility(View.VISIBLE);
                searchEdit.setCursorVisible(true);

            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                performSearch(query);
                // Returning false leaves the SearchView to carry out its own default submit
                // handling after the reload.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text does not run a search, so the results shown last stay on
                // screen.
                searchEdit.setText("");
                searchEdit.setCursorVisible(false);
                AppUtils.hideKeyboardFromWindow(MarketProductSearchActivity.this, searchView);
            }
        });
    }

    private void initViews() {
        searchView = findViewById(com.lantazo.vendor.R.id.search_view);
        // set listeners and init search view
        setupSearchView();
        findViewById(com.lantazo.vendor.R.id.product_all_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Built from the current fields on every call, so a search after a submit carries the new text
     * and the same shop-or-brand id.
     */
    private ProductRequest buildSearchRequest() {
        ProductRequest searchRequest = new ProductRequest();
        searchRequest.setSearchedItem(searchText);
        searchRequest.setAction(4145);
        searchRequest.setShopOrBrandId(shopOrBrandId);
        return searchRequest;
    }

    /**
     * Stores the text under this class's name and the id under SHOP_OR_BRAND_ID, the keys
     * readIntentExtras reads back.
     */
    public static void start(AppCompatActivity activity, String text, long ShopOrBrandId) {
        Intent intent = new Intent(activity, MarketProductSearchActivity.class);
        intent.putExtra(MarketProductSearchActivity.class.getName(), text);
        intent.putExtra(CategoryWiseMarketHomeActivity.SHOP_OR_BRAND_ID, ShopOrBrandId);
        AnimUtils.startAnim(activity, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lantazo.vendor.R.layout.product_search_main_layout);
        readIntentExtras();
        initViews();
        setupFragment();
    }

    private void setupFragment() {
        productFragment = ProductListFragment.newInstance();
        Bundle arguments = new Bundle();
        // The request goes into the fragment's arguments in serialized form under this key.
        arguments.putSerializable("i_v_obj", buildSearchRequest());
        productFragment.setArguments(arguments);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(com.lantazo.vendor.R.id.productList_holder, productFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void performSearch(String query) {
        // An empty or null query is ignored and searchText keeps its last value.
        if (!TextUtils.isEmpty(query)) {
            searchText = query;
            if (productFragment != null) {
                productFragment.reloadWithProperData(buildSearchRequest());
            }
        }
    }
}
