package com.lantazo.wallet.adapter;

import android.app.Activity;

import com.lantazo.wallet.referearn.RecentPaymentAdapter;

/** Top earners use the same rows as the recent payments. */
public class TopEarnerAdapter extends RecentPaymentAdapter {
    public TopEarnerAdapter(Activity activity) {
        super(activity);
    }
}
