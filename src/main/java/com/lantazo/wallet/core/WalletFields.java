/*
 * Shared error text for a required input left empty.
 */
package com.lantazo.wallet.core;

public class WalletFields {
    public static final String EMPTY_FIELD = "This field is required";
}
