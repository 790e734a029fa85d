/*
 * Names what a payment buys, each with a fixed numeric code that is not its ordinal (DONATE is 5
 * but has ordinal 2); being Serializable, it can travel in Intent extras.
 */
package com.lantazo.wallet.payment.model;

import java.io.Serializable;

public enum PaymentType implements Serializable {
    BUY_COIN(1),
    AGENT_COIN_BUNDLE(3),
    DONATE(5),
    EXCHANGE(6),
    MARKET_PLACE(7),
    AGENT_REGISTRATION(8),
    MEMBER_OFFER(9),
    BUY_INVESTMENT(10),
    INVESTMENT_CASHOUT(11),
    INVESTMENT_EXCHANGE(12),
    MEGASALE_PURCHASE(14),
    COUPON_PURCHASE(15),
    ;

    private int value;

    PaymentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
