package com.lantazo.ringMarketPlace.myorder.adapter;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The rows of the order feedback screen: each item with its rating bar (MyOrderAdapter2).
 */
public class OrderFeedbackAdapter extends MyOrderAdapter2 {

    public OrderFeedbackAdapter(AppCompatActivity activity) {
        super(activity);
    }
}
