/*
 * Serializable row item: its wrapped order, a numeric row type, and an update from another item.
 */
package com.lantazo.ringMarketPlace.myorder.model;

import com.lantazo.ringMarketPlace.model.MyOrder;

import java.io.Serializable;

public interface OrderItem extends Serializable {
    MyOrder getOrderInfo();

    int getType();

    void update(OrderItem orderItem);
}
