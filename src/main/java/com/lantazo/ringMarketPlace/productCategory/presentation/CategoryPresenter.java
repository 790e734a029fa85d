/*
 * Relays category page requests from a view to a CategoryRepository and hands each result back to
 * that view. requestForCategory resets the repository when a request starts at item 0, then asks
 * for the list with a new callback. That callback passes errors and item lists to the view
 * unchanged. CategoryRequest carries the paging and filter values the views fill in, and dispose
 * releases the repository when the owning view goes away.
 */
package com.lantazo.ringMarketPlace.productCategory.presentation;

import com.lantazo.ringMarketPlace.model.MarketCategory;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.ringMarketPlace.repository.category.CategoryRepository;
import com.lantazo.ringMarketPlace.repository.category.CategoryRepository.Callback;

import java.util.ArrayList;

public class CategoryPresenter {

    private ProductCategoryView view;
    private CategoryRepository repository;
    private boolean awaitingFirstPage = true;

    public CategoryPresenter(ProductCategoryView view, CategoryRepository repo) {
        this.view = view;
        this.repository = repo;
    }

    public void dispose() {
        repository.dispose();
    }

    public void requestForCategory(CategoryRequest request) {
        Callback callback = new PresenterCallback();
        // A request from the first item starts the listing over
        if (request.getSt() == 0) {
            repository.reset();
        }
        repository.getProductCategoryList(request, callback);
    }

    /**
     * Paging and filter values for one category listing. A value of -1 in catId or shopId marks it
     * as unset, which the views check with catId > 0 and shopId != -1.
     */
    public static class CategoryRequest {
        private String basketId;
        private Object ownerId;
        private long catId = -1;
        /**
         * Page size; there is no setter, so getLmt always returns 8.
         */
        private int limit = 8;
        private int scale = 2;
        private int start;
        private long shopId = -1;

        public String getBasketId() {
            return basketId;
        }

        public long getCatId() {
            return catId;
        }

        public int getLmt() {
            return limit;
        }

        public int getScl() {
            return scale;
        }

        public long getShopId() {
            return shopId;
        }

        public int getSt() {
            return start;
        }

        public void setBasketId(String basketId) {
            this.basketId = basketId;
        }

        public void setCatId(long catId) {
            this.catId = catId;
        }

        public void setOwnerId(Object ownerId) {
            this.ownerId = ownerId;
        }

        public void setShopId(long shopId) {
            this.shopId = shopId;
        }

        /**
         * The views set this to the count of rows already loaded so the next page follows them; 0
         * restarts the list.
         */
        public void setSt(int st) {
            this.start = st;
        }
    }

    private class PresenterCallback implements Callback {

        @Override
        public void onError(ServerError code) {
            view.onError(code);
        }

        @Override
        public void onSuccess(ArrayList<MarketCategory> items) {
            if (awaitingFirstPage && items.size() > 0) {
                awaitingFirstPage = false;
            }
            view.onSuccess(items);
        }
    }
}
