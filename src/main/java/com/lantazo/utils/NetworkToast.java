package com.lantazo.utils;

import android.content.Context;

public class NetworkToast {
    /** Tells the user to check the network connection. */
    public static void checkNetworkToast(Context context) {
        AppUtils.checkNetworkToast(context);
    }
}
