package com.lantazo.ringMarketPlace.model;

import java.io.Serializable;

/**
 * Common base of every row shown in the market lists (products, brands, stores, baskets, option
 * groups). The market view type picks the row layout.
 */
public class BasketDto implements Serializable {
    private String name = "";
    private String imgUrl = "";
    private long utId;
    private int marketViewType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getUtId() {
        return utId;
    }

    public void setUtId(long utId) {
        this.utId = utId;
    }

    public int getMarketViewType() {
        return marketViewType;
    }

    public void setMarketViewType(int marketViewType) {
        this.marketViewType = marketViewType;
    }
}
