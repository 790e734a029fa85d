package com.lantazo.ringMarketPlace.cart.model;

import com.lantazo.ringMarketPlace.model.ProductDto;

/**
 * A product put in the cart or bought directly, with its quantity and shop.
 */
public class CartItem extends ProductDto {
    private int quantity;
    private long shopId;

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }
}
