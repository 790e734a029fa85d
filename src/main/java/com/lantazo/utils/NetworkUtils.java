package com.lantazo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks.
 */
public class NetworkUtils {
    /** True when the device has an active, connected network. */
    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the auth server answers at all: the connectivity check, then a short TCP-free
     * reachability test of the server address the app talks to.
     */
    public static boolean internetCheckWithPing() {
        android.content.Context context = com.lantazo.ring.App.getContext();
        if (context == null || !isConnectedToInternet(context)) {
            return false;
        }
        try {
            String host = ServerUrls.getAuthServerIp();
            return host.length() == 0 || java.net.InetAddress.getByName(host).isReachable(1000) || java.net.InetAddress.getByName(host).isLoopbackAddress();
        } catch (Exception e) {
            return false;
        }
    }
}
