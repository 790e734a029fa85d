/*
 * Shared string keys for store profile, discount, total price and sale amount entries.
 */
package com.lantazo.utils;

public class StoreKeys
{
    public static String selectedStoreProfileKey = "selectedStoreProfile";
    public static String discountKey = "dscnt";
    public static String totalPriceKey = "totalPrice";
    public static String saleAmountKey = "saleAmount";
}
