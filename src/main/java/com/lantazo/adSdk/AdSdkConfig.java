package com.lantazo.adSdk;

/**
 * Settings of the ad SDK that the app fills in: the signed-in user's table id and the ad server's
 * base URL (from the base-URL list).
 */
public class AdSdkConfig {
    public static long USER_TABLE_ID = 0;
    public static String BASE_URL = "";
}
