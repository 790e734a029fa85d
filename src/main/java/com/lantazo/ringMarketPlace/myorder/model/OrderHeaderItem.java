/*
 * Header row item wrapping a MyOrder with row type 1; update copies the other item's order
 * reference.
 */
package com.lantazo.ringMarketPlace.myorder.model;

import com.lantazo.ringMarketPlace.model.MyOrder;

public class OrderHeaderItem implements OrderItem {
    private MyOrder orderInfo;

    public MyOrder getOrderInfo() {
        return this.orderInfo;
    }

    public void setOrderInfo(MyOrder orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void update(OrderItem item) {
        setOrderInfo(item.getOrderInfo());
    }

    public int getType() {
        return 1;
    }
}
