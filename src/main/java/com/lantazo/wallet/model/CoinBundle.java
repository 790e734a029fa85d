/*
 * Holds one purchasable coin bundle as read from a server reply by
 * PaymentMethodParser.parseCoinBundles, which fills every field through the setters; nothing here
 * checks or derives a value, so each getter returns what was last set, or 0, 0.0, false or null
 * before that.
 */
package com.lantazo.wallet.model;

import java.io.Serializable;

public class CoinBundle implements Serializable {
    private static final long serialVersionUID = 1L;
    private int coinID;
    private int coinBundleId;
    private int quantity;
    /**
     * Kept apart from quantity; no method here adds the two, so a caller showing a total must sum
     * them itself.
     */
    private int freeCoinQuantity;
    /**
     * parseCoinBundles sets 1 when the reply has no rate, rather than the 0.0 field default.
     */
    private double exchangeRate;
    /**
     * After parseCoinBundles this is the discounted price when a percentage above 0 was given,
     * e.g. 80.0 with 25 percent becomes 80 - 80 * 25 / 100.0 = 60.0; otherwise it equals
     * previousPrice.
     */
    private double coinBundlePrice;
    private double previousPrice;
    private String currencyISOCode;
    private String externalProductId;
    private boolean applicableForFirstTime;

    public int getCoinID() {
        return coinID;
    }

    public void setCoinID(int coinID) {
        this.coinID = coinID;
    }

    public int getCoinBundleId() {
        return coinBundleId;
    }

    public void setCoinBundleId(int coinBundleId) {
        this.coinBundleId = coinBundleId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getFreeCoinQuantity() {
        return freeCoinQuantity;
    }

    public void setFreeCoinQuantity(int freeCoinQuantity) {
        this.freeCoinQuantity = freeCoinQuantity;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public double getCoinBundlePrice() {
        return coinBundlePrice;
    }

    public void setCoinBundlePrice(double coinBundlePrice) {
        this.coinBundlePrice = coinBundlePrice;
    }

    public double getPreviousPrice() {
        return previousPrice;
    }

    public void setPreviousPrice(double previousPrice) {
        this.previousPrice = previousPrice;
    }

    public String getCurrencyISOCode() {
        return currencyISOCode;
    }

    public void setCurrencyISOCode(String currencyISOCode) {
        this.currencyISOCode = currencyISOCode;
    }

    public String getExternalProductId() {
        return externalProductId;
    }

    public void setExternalProductId(String externalProductId) {
        this.externalProductId = externalProductId;
    }

    public boolean isApplicableForFirstTime() {
        return applicableForFirstTime;
    }

    public void setApplicableForFirstTime(boolean applicableForFirstTime) {
        this.applicableForFirstTime = applicableForFirstTime;
    }

}
