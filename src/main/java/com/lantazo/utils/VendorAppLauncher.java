package com.lantazo.utils;

import android.app.Activity;

import com.lantazo.ring.StoreListActivity;

/**
 * Opens the vendor console, this flavour's main screen (the store list).
 */
public class VendorAppLauncher {

    public static void startVendorApp(Activity activity) {
        StoreListActivity.startActivity(activity);
    }
}
