/*
 * Holds the id and price of an offer's product; MemberBenefitAdapter displays the price as text
 * and sends the id with a membership purchase request.
 */
package com.lantazo.ring.monetization.model;

import java.io.Serializable;

/**
 * The product a membership offer sells: its id and price.
 */
public class ProductInfo implements Serializable {
    /**
     * This id goes into the purchase request; the adapter sends 0 when it finds no product.
     */
    private int productId;
    private double productPrice;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }
}
