package com.lantazo.ringMarketPlace.details.view;

import com.lantazo.ringMarketPlace.callback.MarketCallback;
import com.lantazo.ringMarketPlace.model.CelebrityBasketDto;
import com.lantazo.ringMarketPlace.model.MarketListItem;
import com.lantazo.ringMarketPlace.model.MarketProductDetails;

import java.util.ArrayList;

/**
 * Results of the product details screen's requests (details, recommendations, basket and wish
 * list), handed on by MarketDetailsRequester. Type 0 is the basket, 1 the wish list.
 */
public interface MarketDetailsListener extends MarketCallback {
    void onSuccess(MarketProductDetails productDetails);

    void recommendedItems(ArrayList<MarketListItem> items, int page);

    void userBasket(ArrayList<CelebrityBasketDto> basketList, long userTableId);

    void onSuccessCreateBasket(CelebrityBasketDto basketDto);

    void onSuccessCreateWishList(CelebrityBasketDto wishListDto);

    void onSuccessAddProduct(String message, int basketOrWishList, String referenceId);

    void onSuccessRemoveProduct(String message, int basketOrWishList, String referenceId);

    void onSuccessRating(String reviewId, float newRating);
}
