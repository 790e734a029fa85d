/*
 * Serializable gift product with its price held both as a long and as a double, plus a display
 * image, a selection flag and a quantity. compareTo orders gifts by the double price, so sorting a
 * list puts the cheapest first.
 */
package com.lantazo.live.services.model;

import java.io.Serializable;

/**
 * A gift that a viewer can send on a live stream, with its price in coins or gold. Gift lists
 * sort cheapest first.
 */
public class LiveGiftProductDTO implements Serializable, Comparable<LiveGiftProductDTO> {
    private int productId;
    private String productName = "";
    private int productTypeId;
    private int giftType;
    /**
     * Whole-coin price; sorting ignores it, so a gift with only this field set sorts as if it cost
     * 0.
     */
    private long priceCoinQuantity;
    private double priceCoinQuantityDouble;
    private int priceCurrency;
    private double equivalentPrice;
    /**
     * Stored as given; nothing here derives it from the price and quantity.
     */
    private double mTotalPrice;
    private String productImageUrl = "";
    /**
     * Selection state for the gift picker, carried on the item itself.
     */
    private boolean isGiftSelected;
    /**
     * Starts at 1, so an untouched gift counts as one unit.
     */
    private int mQuantity = 1;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(int productTypeId) {
        this.productTypeId = productTypeId;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public long getPriceCoinQuantity() {
        return priceCoinQuantity;
    }

    public void setPriceCoinQuantity(long priceCoinQuantity) {
        this.priceCoinQuantity = priceCoinQuantity;
    }

    public double getPriceCoinQuantityDouble() {
        return priceCoinQuantityDouble;
    }

    public void setPriceCoinQuantityDouble(double priceCoinQuantityDouble) {
        this.priceCoinQuantityDouble = priceCoinQuantityDouble;
    }

    public int getPriceCurrency() {
        return priceCurrency;
    }

    public void setPriceCurrency(int priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public double getEquivalentPrice() {
        return equivalentPrice;
    }

    public void setEquivalentPrice(double equivalentPrice) {
        this.equivalentPrice = equivalentPrice;
    }

    public double getmTotalPrice() {
        return mTotalPrice;
    }

    public void setmTotalPrice(double mTotalPrice) {
        this.mTotalPrice = mTotalPrice;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    public void setProductImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

    public boolean isGiftSelected() {
        return isGiftSelected;
    }

    public void setIsGiftSelected(boolean isGiftSelected) {
        this.isGiftSelected = isGiftSelected;
    }

    public int getmQuantity() {
        return mQuantity;
    }

    public void setmQuantity(int mQuantity) {
        this.mQuantity = mQuantity;
    }

    /** Cheapest first. */
    @Override
    public int compareTo(LiveGiftProductDTO other) {
        // Double.compare orders by the double price, e.g. 5.0 against 12.5 gives a negative
        // result, so 5.0 sorts first; equal prices give 0, and a stable sort keeps their order.
        return Double.compare(priceCoinQuantityDouble, other.priceCoinQuantityDouble);
    }
}
