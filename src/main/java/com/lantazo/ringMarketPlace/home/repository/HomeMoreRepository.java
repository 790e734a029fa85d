package com.lantazo.ringMarketPlace.home.repository;

import com.lantazo.ringMarketPlace.model.BasketDto;
import com.lantazo.ringMarketPlace.model.ServerError;

import java.util.ArrayList;

/**
 * The entity whose single responsibility is to do network call and cache the results.
 */
public interface HomeMoreRepository {

    /**
     * Interface definition of a callback to be invoked with the items of a list request or with a server error.
     */
    interface ListCallback {

        /**
         * Callback method to be invoked when a more items are paginated from the feed list.
         *
         * @param moreBasketList The basket list of more basket items
         * @param currentPage    current Index of the latest page
         */
        void onReceivedMoreItemList(ArrayList<BasketDto> moreBasketList, int currentPage);

        /**
         * Callback method to be invoked when events with unexpected results has occurred.
         *
         * @param serverError A {@link ServerError} object
         */
        void onError(ServerError serverError);

    }

    /**
     * Releases this entity. This must be called at the end of the {@code lifecycle} of this entity.
     */
    void dispose();

    /**
     * Gets celebrity store list.
     *
     * @param userTableId    the user table id
     * @param celebrityId    the celebrity id
     * @param limit          the limit
     * @param sorType        the sor type
     * @param pageNo         the page no
     * @param listCallback   the list callback
     */
    void getCelebrityStoreList(long userTableId, long celebrityId, int limit, int sorType, int pageNo, HomeMoreRepository.ListCallback listCallback);

    /**
     * Gets celebrity basket list.
     *
     * @param celebrityId  the celebrity id
     * @param shopId       the shop id
     * @param limit        the limit
     * @param sorType      the sor type
     * @param pageNo       the page no
     * @param listCallback the list callback
     */
    void getCelebrityBasketList(long celebrityId, String shopId, int limit, int sorType, int pageNo, HomeMoreRepository.ListCallback listCallback);

    /**
     * Gets store list.
     *
     * @param userId       the user id
     * @param limit        the limit
     * @param sorType      the sor type
     * @param pageNo       the page no
     * @param listCallback the list callback
     */
    void getStoreList(long userId, int limit, int sorType, int pageNo, ListCallback listCallback);

    /**
     * Gets product list.
     *
     * @param shopOrBrandId the shop or brand id
     * @param limit         the limit
     * @param sorType       the sor type
     * @param listCallback  the list callback
     */
    void getProductList(int shopOrBrandId, int limit, int sorType, HomeMoreRepository.ListCallback listCallback);

    /**
     * Gets new brand list.
     *
     * @param categoryId   the category id
     * @param pageSize     the page size
     * @param sortType     the sort type
     * @param pageNo       the page no
     * @param listCallback the list callback
     */
    void getNewBrandList(long categoryId, int pageSize, int sortType, int pageNo, HomeMoreRepository.ListCallback listCallback);

}
