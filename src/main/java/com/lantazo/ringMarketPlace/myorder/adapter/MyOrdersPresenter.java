package com.lantazo.ringMarketPlace.myorder.adapter;

public class MyOrdersPresenter implements OrderListPresenter {
}
