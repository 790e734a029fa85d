package com.lantazo.ringMarketPlace.model;

import java.io.Serializable;

/**
 * Shop (page) that owns a product: its user table id and name.
 */
public class ShopInfo implements Serializable {
    private long id;
    private String name = "";
    private String shopImg = "";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The shop's image path, without the image server's base URL. */
    public String getShopImgWithoutPrefix() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }
}
