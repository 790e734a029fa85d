/*
 * Presenter contract: request a page of orders by id and pivot id, request one order, or dispose.
 */
package com.lantazo.ringMarketPlace.myorder.adapter;

public interface MyOrderPresenter {
    void dispose();

    void requestForMyOrder(long id, String pivotId);

    void requestForOrderInfo(long id, String orderId);
}
