/*
 * Callbacks a view receives: a server error, a page of orders with its pivot id and id, or one
 * order's details.
 */
package com.lantazo.ringMarketPlace.myorder.adapter;

import com.lantazo.ringMarketPlace.model.MyOrder;
import com.lantazo.ringMarketPlace.model.ServerError;

import java.util.ArrayList;

public interface MyOrderView {
    void onError(ServerError error);

    void onSuccess(ArrayList<MyOrder> orders, String pivotId, long id);

    void onSuccessOrderInfo(MyOrder order);
}
