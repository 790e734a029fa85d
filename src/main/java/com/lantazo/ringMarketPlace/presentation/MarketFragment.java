/*
 * Builds the market home once and then swaps the product list below it. onCreateView inflates the
 * layout, attaches a MarketCategoryView with an empty CategoryRequest to the category holder, and
 * registers itself as that view's item-change listener. Each chosen category replaces the child
 * ProductListFragment in category_item_holder with a new one. That fragment's ProductListRequest
 * carries action 4122 and the category's id. onResume sends the cart-count and user-type requests
 * with the session's user table id.
 */
package com.lantazo.ringMarketPlace.presentation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantazo.ringMarketPlace.MarketApi;
import com.lantazo.ringMarketPlace.model.MarketCategory;
import com.lantazo.ringMarketPlace.model.ProductListRequest;
import com.lantazo.ringMarketPlace.productCategory.presentation.CategoryPresenter;
import com.lantazo.ringMarketPlace.productCategory.presentation.MarketCategoryView;
import com.lantazo.vendor.R;

import app.core.user.session.UserSession;

/**
 * The market place home's content: the category list and, below it, the products of the chosen
 * category. On each resume it asks for the user's cart count and market user type, which the host
 * shows on its menu.
 */
public class MarketFragment extends Fragment implements MarketCategoryView.ItemChangeListener {
    /**
     * Kept across view recreations, so onCreateView hands back the same view and builds the
     * category view only once.
     */
    private View rootView;

    public static MarketFragment newInstance() {
        return new MarketFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates; later calls reuse rootView, so a second MarketCategoryView
        // and listener are never set up.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.market_fragment, container, false);
            LinearLayout categoryHolder = rootView.findViewById(R.id.category_holder);
            CategoryPresenter.CategoryRequest request = new CategoryPresenter.CategoryRequest();
            MarketCategoryView categoryView = new MarketCategoryView(getActivity(), categoryHolder, request, false);
            categoryView.setItemChangeListener(this);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, not only the first, so both values are asked for again whenever
        // the fragment comes back to the foreground.
        long userTableId = UserSession.getInstance(getContext()).getUserTableId();
        MarketApi.getCartItemCount(userTableId);
        MarketApi.getMarketUserType(userTableId);
    }

    @Override
    public void onItemChange(MarketCategory category) {
        // A null category or a fragment no longer attached stops here, because
        // getChildFragmentManager needs an attached fragment.
        if (category == null || !isAdded()) {
            return;
        }
        ProductListFragment fragment = ProductListFragment.newInstance();
        Bundle bundle = new Bundle();
        ProductListRequest request = new ProductListRequest();
        request.setAction(4122);
        request.setCategoryId(category.getId());
        // The key must match the one ProductListFragment reads in onCreateView, or the new list
        // stays empty.
        bundle.putSerializable("i_v_obj", request);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replace go through even after the state has been saved,
        // where commit would throw; the swap may then be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.category_item_holder, fragment).commitAllowingStateLoss();
    }
}
