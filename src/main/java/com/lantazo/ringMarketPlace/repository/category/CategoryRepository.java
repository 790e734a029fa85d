package com.lantazo.ringMarketPlace.repository.category;

import com.lantazo.ringMarketPlace.model.MarketCategory;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.ringMarketPlace.productCategory.presentation.CategoryPresenter;

import java.util.ArrayList;

/**
 * Product categories from the market server, page by page.
 */
public interface CategoryRepository {

    void getProductCategoryList(CategoryPresenter.CategoryRequest request, Callback callback);

    /**
     * Forgets the categories seen so far, so the listing starts over.
     */
    void reset();

    void dispose();

    interface Callback {
        void onError(ServerError error);

        void onSuccess(ArrayList<MarketCategory> items);
    }
}
