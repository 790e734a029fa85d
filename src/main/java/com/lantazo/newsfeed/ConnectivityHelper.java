package com.lantazo.newsfeed;

import android.content.Context;

import com.lantazo.utils.NetworkUtils;

/** Whether the phone is online, for the screen it was made for. */
public class ConnectivityHelper {
    private final Context context;

    public ConnectivityHelper(Context context) {
        this.context = context;
    }

    public boolean isConnectedToInternet() {
        return NetworkUtils.isConnectedToInternet(context);
    }
}
