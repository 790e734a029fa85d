/*
 * Computes an order's money figures from its product items. The subtotal is the sum of quantity ×
 * new price, shipping is taken from the first item only, and the currency comes from the last
 * item. Every setter for subtotal, shipping or discount recomputes total = subtotal + shipping −
 * discount, so the total stays consistent whatever order the setters are called in. The discount
 * percentage is derived only when its getter is read.
 */
package com.lantazo.ringMarketPlace.myorder.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderCostSummary implements Serializable {
    /**
     * The default holds only while no items have been processed; a non-empty list overwrites it
     * with the last item's currency.
     */
    private String currency = "BDT";
    private float discountAmount;
    private float discountPercentage;
    private float shippingCost;
    private float subTotal;
    private float totalCost;

    public OrderCostSummary(ArrayList<OrderProductItem> orderProductItems) {
        processCostCalculation(orderProductItems);
    }

    private void recalculateTotal() {
        // The discount is subtracted here even though processCostCalculation never sets it, so a
        // discount set earlier survives a recalculation.
        this.totalCost = (getSubTotal() + getShippingCost()) - getDiscountAmount();
    }

    public String getCurrency() {
        return this.currency;
    }

    public float getDiscountAmount() {
        return this.discountAmount;
    }

    public float getDiscountPercentage() {
        // A zero subtotal skips the division and returns the last cached value, 0 until one is
        // computed. For example, a discount of 40 on a subtotal of 400 gives 10.
        if (this.subTotal > 0.0f) {
            this.discountPercentage = (this.discountAmount / this.subTotal) * 100.0f;
        }
        return this.discountPercentage;
    }

    public float getShippingCost() {
        return this.shippingCost;
    }

    public float getSubTotal() {
        return this.subTotal;
    }

    public float getTotalCost() {
        return this.totalCost;
    }

    /**
     * For example, items of 2 × 100 and 1 × 200, with shipping 50 on the first, give a subtotal of
     * 400 and a total of 450. A null or empty list changes nothing, so the fields keep their
     * current values.
     */
    public void processCostCalculation(ArrayList<OrderProductItem> orderProductItems) {
        String itemCurrency = "";
        if (orderProductItems != null && orderProductItems.size() > 0) {
            float itemsTotal = 0.0f;
            float shipping = (float) orderProductItems.get(0).getShippingCost();
            for (int i = 0; i < orderProductItems.size(); i++) {
                OrderProductItem orderProductItem = orderProductItems.get(i);
                itemCurrency = orderProductItem.getCurrency();
                // The double product is narrowed to float before adding, so large or fractional
                // prices lose precision.
                itemsTotal += (float) (((double) orderProductItem.getQuantity()) * orderProductItem.getNewPrice());
            }
            // Shipping is set before the subtotal; setSubTotal then recomputes the total
            // including shipping.
            setShippingCost(shipping);
            setSubTotal(itemsTotal);
            setCurrency(itemCurrency);
        }
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDiscountAmount(float discountAmount) {
        this.discountAmount = discountAmount;
        recalculateTotal();
    }

    /**
     * Every shipping change recomputes the total, e.g. shipping 80 instead of 50 turns 450 into 480.
     */
    public void setShippingCost(float shippingCost) {
        this.shippingCost = shippingCost;
        recalculateTotal();
    }

    public void setSubTotal(float subTotal) {
        this.subTotal = subTotal;
        recalculateTotal();
    }
}
