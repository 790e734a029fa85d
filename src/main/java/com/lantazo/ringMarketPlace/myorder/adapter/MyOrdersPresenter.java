/*
 * Sends order list and order info requests to MyOrderService with itself as the callback, then
 * forwards each reply to the view. It remembers the user table id of the last list request and
 * hands it back with the results. After dispose the view is null, so late replies are dropped.
 */
package com.lantazo.ringMarketPlace.myorder.adapter;

import com.lantazo.ringMarketPlace.model.MyOrder;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.ringMarketPlace.myorder.service.MyOrderService;

import java.util.ArrayList;

/**
 * Passes the orders screen's requests to the order service and its results to the view. The page
 * cursor is the page number the last reply gave, and a reply with no orders ends the list (304).
 */
public class MyOrdersPresenter implements OrderListPresenter, MyOrderService.MyOrdersCallback {
    private MyOrderView view;
    private final MyOrderService service;
    /**
     * Set by each list request and passed back to the view with the list's results.
     */
    private long userTableId;

    public MyOrdersPresenter(MyOrderView view, MyOrderService service) {
        this.view = view;
        this.service = service;
    }

    @Override
    public void requestForMyOrder(long id, String pivotId) {
        userTableId = id;
        // pivotId is the page text from the last onSuccessMyOrders; null or non-numeric text falls
        // back to 0, so "3" gives 3 and "abc" gives 0.
        int pivot = 0;
        try {
            pivot = pivotId == null ? 0 : Integer.parseInt(pivotId);
        } catch (NumberFormatException ignore) {
        }
        service.getMyOrders(id, "", pivot, this);
    }

    @Override
    public void requestForOrderInfo(long id, String orderId) {
        service.getOrderInfo(id, orderId, this);
    }

    @Override
    public void dispose() {
        service.dispose();
        view = null;
    }

    @Override
    public void onSuccessMyOrders(ArrayList<MyOrder> myOrders, int currentPage) {
        // A local copy, so the null check and the calls use the same view.
        MyOrderView current = view;
        if (current == null) {
            return;
        }
        if (myOrders == null || myOrders.isEmpty()) {
            // No orders becomes an error for action 4141 with reason 304 and an empty message,
            // which is the signal that the list has ended.
            current.onError(new ServerError(4141, "", 304));
        } else {
            // The page number goes back as text, to be the pivotId of the next request: page 2
            // gives "2".
            current.onSuccess(myOrders, String.valueOf(currentPage), userTableId);
        }
    }

    @Override
    public void onSuccessOrderInfo(MyOrder myOrder) {
        if (view != null) {
            view.onSuccessOrderInfo(myOrder);
        }
    }

    @Override
    public void onError(ServerError error) {
        if (view != null) {
            view.onError(error);
        }
    }
}
