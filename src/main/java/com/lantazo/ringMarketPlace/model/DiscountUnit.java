package com.lantazo.ringMarketPlace.model;

/**
 * How a product's discount is counted: "dscntU" 1 is a percentage, 2 an amount in the currency.
 */
public enum DiscountUnit {
    NONE(0), PERCENTAGE(1), CURRENCY(2);

    private final int value;

    DiscountUnit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DiscountUnit getUnit(int value) {
        for (DiscountUnit unit : values()) {
            if (unit.value == value) {
                return unit;
            }
        }
        return NONE;
    }
}
