/*
 * A purchased product line: ProductDto extended with an item id, quantity, per-item shipping cost,
 * color, status and status message, reported as row type 2. Lists of these go to the confirmation
 * and feedback screens as Intent extras and feed OrderCostSummary. update refreshes only the order
 * reference, status and status message from the other item's order, leaving quantity, shipping and
 * id untouched.
 */
package com.lantazo.ringMarketPlace.myorder.model;

import com.lantazo.ringMarketPlace.model.MyOrder;
import com.lantazo.ringMarketPlace.model.OrderStatus;
import com.lantazo.ringMarketPlace.model.ProductDto;

/**
 * Because instances are passed as Serializable Intent extras, every field's type must itself be
 * serializable for the extra to be written.
 */
public class OrderProductItem extends ProductDto implements OrderItem {
    private int itemId;
    private MyOrder orderInfo;
    private String productColor = "";
    private int quantity;
    /**
     * OrderCostSummary reads this only from the first item of a list, so other items' values do
     * not affect the total.
     */
    private double shippingCost;
    private OrderStatus status;
    private String statusMsg = "";

    public int getItemId() {
        return this.itemId;
    }

    public MyOrder getOrderInfo() {
        return this.orderInfo;
    }

    public String getProductColor() {
        return this.productColor;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public double getShippingCost() {
        return this.shippingCost;
    }

    public OrderStatus getStatus() {
        return this.status;
    }

    public String getStatusMsg() {
        return this.statusMsg;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setOrderInfo(MyOrder orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setShippingCost(double shippingCost) {
        this.shippingCost = shippingCost;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    /**
     * The other item's order must be non-null. Status and message come from that order, not from
     * the other item's own fields.
     */
    public void update(OrderItem item) {
        setOrderInfo(item.getOrderInfo());
        setStatus(item.getOrderInfo().getStatus());
        setStatusMsg(item.getOrderInfo().getStatusMsg());
    }

    public int getType() {
        return 2;
    }
}
