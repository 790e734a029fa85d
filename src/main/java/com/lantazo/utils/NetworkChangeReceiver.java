package com.lantazo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.messaging.DataPacketQueueProcessor;

/**
 * Hears connectivity changes and tells the packet processor whether the network is gone, so the
 * screens listening for 6008 can show or hide their no-network notice.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = NetworkUtils.isConnectedToInternet(context);
        DataPacketQueueProcessor.getInstance().notifyNoInternetAvailable(!connected);
    }
}
