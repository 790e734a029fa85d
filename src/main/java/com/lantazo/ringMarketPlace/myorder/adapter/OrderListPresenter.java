package com.lantazo.ringMarketPlace.myorder.adapter;

/**
 * The orders screen's presenter: pages of orders and a single order's info (MyOrderPresenter).
 */
public interface OrderListPresenter extends MyOrderPresenter {
}
