package com.lantazo.utils;

import android.content.Context;

public class NetworkToast {
    public static void checkNetworkToast(Context arg0) {}
}
