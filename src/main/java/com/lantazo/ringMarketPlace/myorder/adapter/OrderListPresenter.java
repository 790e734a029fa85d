package com.lantazo.ringMarketPlace.myorder.adapter;

public interface OrderListPresenter {
}
