/*
 * String ids for the ad networks; other classes switch on these exact values to pick
 * network-specific classes.
 */
package com.lantazo.adSdk.mediation;

public class AdNetWork {
    public static final String AD_NETWORK_ADMOB = "ad-network-admob";
    public static final String AD_NETWORK_RINGID = "ad-network-ringid";
    public static final String AD_NETWORK_FACEBOOK = "ad-network-facebook";
    public static final String AD_NETWORK_UNITY = "ad-network-unity";

}
