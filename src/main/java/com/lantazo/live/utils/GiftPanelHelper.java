package com.lantazo.live.utils;

import android.content.Context;
import android.widget.Toast;

import com.lantazo.vendor.R;

/** Messages of the gift panel and of paid features about the user's coins. */
public class GiftPanelHelper {

    /** Tells the user his gold coins do not cover what was asked, with his balance. */
    public static void getNotEnoughGoldCoinAlert(Context context, String message, double balance) {
        String text = message + " (" + context.getString(R.string.gold_coin_balance, balance) + ")";
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
