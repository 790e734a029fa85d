package com.lantazo.adSdk;

import android.content.Context;

import com.lantazo.utils.ServerUrls;

/**
 * Starts the app's ad SDK: its server address from the base-URL list.
 */
public class RingIdAdSDK {

    private static boolean initialized;

    public static void initialize(Context context) {
        if (AdSdkConfig.BASE_URL == null || AdSdkConfig.BASE_URL.length() == 0) {
            AdSdkConfig.BASE_URL = ServerUrls.getAdServerBaseUrl();
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
