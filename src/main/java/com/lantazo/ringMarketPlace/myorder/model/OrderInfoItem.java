/*
 * Order-info row item with row type 3 wrapping a MyOrder. update copies the other item's order and
 * passes its status to setStatus, which stores nothing, so only the order reference changes.
 */
package com.lantazo.ringMarketPlace.myorder.model;

import com.lantazo.ringMarketPlace.model.MyOrder;
import com.lantazo.ringMarketPlace.model.OrderStatus;

public class OrderInfoItem implements OrderItem {
    private MyOrder orderInfo;

    public MyOrder getOrderInfo() {
        return this.orderInfo;
    }

    public void setOrderInfo(MyOrder orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setStatus(OrderStatus status) {
    }

    public void update(OrderItem item) {
        setOrderInfo(item.getOrderInfo());
        // The other item's order must be non-null, or reading its status throws.
        setStatus(item.getOrderInfo().getStatus());
    }

    public int getType() {
        return 3;
    }
}
