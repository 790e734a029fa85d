/*
 * Models one order and derives display values from its parts. The cost summary is built from the
 * current item list, with the discount laid on top. The validity methods pick a duration from
 * OrderTimeInfo by status and count it down from the payment time. The creation time is
 * reformatted for display. Equality and hash use only the order id, so a list or map matches
 * orders by id.
 */
package com.lantazo.ringMarketPlace.model;

import com.lantazo.ringMarketPlace.dto.OrderTimeInfo;
import com.lantazo.ringMarketPlace.myorder.model.OrderCostSummary;
import com.lantazo.ringMarketPlace.myorder.model.OrderProductItem;
import com.lantazo.ringMarketPlace.shipping.model.ShippingAddress;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One order of the user, as listed by 4141 and detailed by 4131. Two orders are equal when their
 * ids are, so a refreshed copy replaces the listed one.
 */
public class MyOrder implements Serializable {
    private String orderId = "";
    private String invoiceId = "";
    /**
     * Starts as UNKNOWN, which getValidityTime maps to 0 through its default branch.
     */
    private OrderStatus status = OrderStatus.UNKNOWN;
    private String statusMsg = "";
    /**
     * Null until set; while it is null, every time method returns 0 or an empty string.
     */
    private OrderTimeInfo timeInfo;
    private long ownerUtid;
    private ShippingAddress shippingAddress;
    private int shippingMethod;
    private int totalItemCount;
    private int totalQuantity;
    private int paymentMethod;
    private ArrayList<OrderProductItem> orderItems = new ArrayList<>();
    private float discountAmount;
    private String pivotId = "";
    private long pvtTime;
    private ShopInfo shopInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public OrderTimeInfo getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(OrderTimeInfo timeInfo) {
        this.timeInfo = timeInfo;
    }

    public long getOwnerUtid() {
        return ownerUtid;
    }

    public void setOwnerUtid(long ownerUtid) {
        this.ownerUtid = ownerUtid;
    }

    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(ShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public int getShippingMethod() {
        return shippingMethod;
    }

    public void setShippingMethod(int shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public int getTotalItemCount() {
        return totalItemCount;
    }

    public void setTotalItemCount(int totalItemCount) {
        this.totalItemCount = totalItemCount;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public ArrayList<OrderProductItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(ArrayList<OrderProductItem> orderItems) {
        this.orderItems = orderItems;
    }

    public float getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(float discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getPivotId() {
        return pivotId;
    }

    public void setPivotId(String pivotId) {
        this.pivotId = pivotId;
    }

    public long getPvtTime() {
        return pvtTime;
    }

    public void setPvtTime(long pvtTime) {
        this.pvtTime = pvtTime;
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }
    /**
     * Costs of the current items, less the order discount when there is one.
     */
    public OrderCostSummary getOrderCostSummary() {
        // Builds a new summary on each call, so it follows the current orderItems.
        OrderCostSummary summary = new OrderCostSummary(orderItems);
        // Only a positive discount is set; zero or a negative amount leaves the summary's own
        // discount value.
        if (discountAmount > 0) {
            summary.setDiscountAmount(discountAmount);
        }
        return summary;
    }

    /**
     * How long the current step lasts: paying (cancel window), the purchase protection while
     * shipping, or leaving feedback once received. 0 for the other statuses.
     */
    public long getValidityTime() {
        // This guard is needed because a switch on a null enum would throw NullPointerException.
        if (timeInfo == null || status == null) {
            return 0;
        }
        switch (status) {
            // For example, a PROCESSING order with cancelDuration 86400000 gives one day.
            case PROCESSING:
                return timeInfo.getCancelDuration();
            case ON_SHIPMENT:
            case SHIPMENT_COMPLETED:
                return timeInfo.getProtectionDuration();
            case SHIPMENT_RECEIVED:
                return timeInfo.getFeedbackDuration();
            default:
                return 0;
        }
    }

    /**
     * Milliseconds left of the current step, counted from the payment time (or now when unpaid).
     */
    public long getValidUntil() {
        // Zero means no timed step, so the payment time is never read; timeInfo can only be null
        // on this path.
        long validity = getValidityTime();
        if (validity <= 0) {
            return 0;
        }
        // With no payment time the start is now, so the result is about the full validity.
        long start = timeInfo.getPaymentTime() > 0 ? timeInfo.getPaymentTime() : System.currentTimeMillis();
        // Worked example: paid at 1000 with validity 500 and now 1200 gives 300; at now 1600 the
        // difference is -100, clamped to 0.
        return Math.max(0, start + validity - System.currentTimeMillis());
    }

    /**
     * The creation time ("yyyy-MM-dd HH:mm:ss") as "dd MMM yyyy, hh:mm a"; the raw text when it
     * does not parse.
     */
    public String getFormattedOrderTime() {
        if (timeInfo == null || timeInfo.getCreatedTime() == null) {
            return "";
        }
        try {
            // Both formats use Locale.US, so month names and AM/PM stay in English whatever the
            // device locale; new formatter objects are made on every call.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timeInfo.getCreatedTime());
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(date);
        } catch (Exception e) {
            return timeInfo.getCreatedTime();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MyOrder)) return false;
        // A null id never equals another order, even one whose id is also null; only the this == o
        // check returns true in that case.
        return orderId != null && orderId.equals(((MyOrder) o).orderId);
    }

    @Override
    public int hashCode() {
        // The hash follows the same id, so equal orders share a bucket; a null id hashes to 0.
        return orderId != null ? orderId.hashCode() : 0;
    }
}
