package com.lantazo.ringMarketPlace.homeMore.presentation;

import com.lantazo.ringMarketPlace.model.BasketDto;
import com.lantazo.ringMarketPlace.model.ServerError;

import java.util.ArrayList;

/**
 * The Presentation View.
 */
interface HomeMoreView {

    /**
     * Display the feed more list.
     *
     * @param moreBasketList more feed list
     */
    void showMoreList(ArrayList<BasketDto> moreBasketList);

    /**
     * Display specific error message.
     *
     * @param error server error
     */
    void showErrorMessage(ServerError error);
}
