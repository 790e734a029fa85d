package com.lantazo.ringMarketPlace.myorder.adapter;

public class OrderItemsAdapter {
}
