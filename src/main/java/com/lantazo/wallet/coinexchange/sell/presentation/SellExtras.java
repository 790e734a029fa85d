/*
 * Intent extra key for an exchange item on sell screens.
 */
package com.lantazo.wallet.coinexchange.sell.presentation;

public class SellExtras {
    public static final String EXCHANGE_ITEM_KEY = "exchange_item";
}
