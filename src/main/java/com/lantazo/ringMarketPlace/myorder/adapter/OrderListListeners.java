package com.lantazo.ringMarketPlace.myorder.adapter;

/**
 * Listeners of the order list.
 */
public interface OrderListListeners {

    /**
     * Hears which order the user acted on (OrderItemsAdapter.OrderSelectListener).
     */
    interface OrderSelectListener extends OrderItemsAdapter.OrderSelectListener {
    }
}
