/*
 * Five string constants with no behaviour; code that builds or reads these packets uses them so
 * every reader and writer spells each key the same way.
 */
package com.lantazo.utils;

/**
 * JSON keys of the member-zone (monetization) packets.
 */
public class AppConstants {
    public static final String KEY_DESCRIPTION = "dsc";
    public static final String KEY_OFFER_TYPE = "ofrTyp";
    public static final String KEY_PRODUCT_ID = "prdctId";
    public static final String KEY_PRODUCT_PRICE = "prc";
    public static final String KEY_SUPPRESS_DIALOG = "sprsDlg";
}
