/*
 * Holds an order id and total amount as a serializable pair, with plain accessors and no checks.
 */
package com.lantazo.ringMarketPlace.model;

import java.io.Serializable;

/**
 * The order to pay: its id and total.
 */
public class MarketOrder implements Serializable {
    private String orderId = "";
    /**
     * A float total, so amounts carry float rounding; 0 until set.
     */
    private float amount;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
