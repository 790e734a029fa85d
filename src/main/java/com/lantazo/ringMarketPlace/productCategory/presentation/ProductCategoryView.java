/*
 * Receives a category request's outcome: a server error or one page of categories.
 */
package com.lantazo.ringMarketPlace.productCategory.presentation;

import com.lantazo.ringMarketPlace.model.MarketCategory;
import com.lantazo.ringMarketPlace.model.ServerError;

import java.util.ArrayList;

public interface ProductCategoryView {

    void onError(ServerError error);
    void onSuccess(ArrayList<MarketCategory> items);
}
