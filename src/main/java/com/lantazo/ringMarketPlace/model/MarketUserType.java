package com.lantazo.ringMarketPlace.model;

/**
 * Market user type ("utype" of the 4124 reply).
 */
public enum MarketUserType {
    GENERAL(0), RINGID_SELLER(1);

    private final int value;

    MarketUserType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
