/*
 * Carries the parameters of one product list query, and being Serializable it can be put in an
 * Intent or Bundle as a single value. The action decides which of the filter fields matters.
 */
package com.lantazo.ringMarketPlace.model;

import java.io.Serializable;

/**
 * What a product list asks the server for: the action (4122 category products, 4151 basket
 * products, 4139 shop/brand products, 4145 search), its filter and the page.
 */
public class ProductListRequest implements Serializable {
    private int action;
    private long categoryId;
    private long shopOrBrandId;
    private String basketId = "";
    private String searchedItem = "";
    /**
     * Pages count from 1, so a new request asks for the first page.
     */
    private int pageNumber = 1;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getShopOrBrandId() {
        return shopOrBrandId;
    }

    public void setShopOrBrandId(long shopOrBrandId) {
        this.shopOrBrandId = shopOrBrandId;
    }

    public String getBasketId() {
        return basketId;
    }

    public void setBasketId(String basketId) {
        this.basketId = basketId;
    }

    public String getSearchedItem() {
        return searchedItem;
    }

    public void setSearchedItem(String searchedItem) {
        this.searchedItem = searchedItem;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
    /**
     * Overload for int ids; the value widens to long and lands in the same field as the long
     * setter.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
