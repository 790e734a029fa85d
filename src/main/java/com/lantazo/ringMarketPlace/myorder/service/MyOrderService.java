/*
 * Declares the requests a screen makes for its orders, a single order's details and shipment
 * confirmation, and the callbacks through which replies come back. Each callback has an error path
 * that carries a ServerError. Replies arrive asynchronously, after the request method has
 * returned.
 */
package com.lantazo.ringMarketPlace.myorder.service;

import com.lantazo.ringMarketPlace.model.MyOrder;
import com.lantazo.ringMarketPlace.model.ServerError;

import java.util.ArrayList;

public interface MyOrderService {

    void confirmMyOrder(long userTableId, String token, int[] orderId, OrderConfirmCallback callback);

    void dispose();

    void getMyOrders(long userTableId, String token, int pivotStr, MyOrdersCallback callback);

    void getOrderInfo(long userTableId, String token, MyOrdersCallback callback);

    interface SpecialContactCallback {
        void onError(ServerError error);

        /**
         * When several contacts are found, the reply carries an empty name, id 0 and hasMultiple
         * set to true.
         */
        void onSuccessSpecialContact(String name, long userTableId, boolean hasMultiple);
    }

    interface OrderConfirmCallback {
        void onError(ServerError error);

        void onSuccessOrderConfirm(String message);
    }

    interface CancelCallback {
        void onError(ServerError error);

        void onSuccessCancel(String message);
    }

    interface MyOrdersCallback {
        void onError(ServerError error);

        void onSuccessMyOrders(ArrayList<MyOrder> myOrders, int currentPage);

        void onSuccessOrderInfo(MyOrder myOrder);
    }
}
