/*
 * Serializable data for one ringbit pre-order bundle, set and read through plain accessors.
 * Instances travel inside BitWalletRateDto's parcel as part of a serialized list.
 */
package com.lantazo.wallet.model;

import java.io.Serializable;

/**
 * A ringbit bundle offered for pre-order: how many bits, the original and discounted cash price.
 */
public class BitWalletBundleDTO implements Serializable {
    /**
     * The ID and currency start as empty strings rather than null, so an unfilled bundle reads as
     * empty text until a setter passes null.
     */
    private String id = "";
    private double bitAmount;
    /**
     * Kept apart from bitAmount; nothing here relates the two amounts or the two prices.
     */
    private double originalBitAmount;
    private double originalPrice;
    private double discountedPrice;
    private String currency = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getBitAmount() {
        return bitAmount;
    }

    public void setBitAmount(double bitAmount) {
        this.bitAmount = bitAmount;
    }

    public double getOriginalBitAmount() {
        return originalBitAmount;
    }

    public void setOriginalBitAmount(double originalBitAmount) {
        this.originalBitAmount = originalBitAmount;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public double getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(double discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
