/*
 * Gives each payment gateway a fixed numeric code and looks codes up through a map filled once
 * when the enum class initializes.
 */
package com.lantazo.wallet.payment.model;

import java.util.HashMap;
import java.util.Map;

public enum PaymentGateway
{
	SSL_WIRELESS_BANGLADESH(1),
	GOOGLE_WALLET(2),
	PAYPAL(5),
	RINGID_AGENT(6),
	BANK_ACCOUNT(7),
	BKASH(8),
	CASH_WALLET(10),
	GOLD_COIN(19),
	AGENT(28),
	;


	int value;

	PaymentGateway(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	private static final Map<Integer, PaymentGateway> VALUES_BY_CODE = new HashMap<>();
	static{
		for(PaymentGateway v: values()){
			VALUES_BY_CODE.put(v.value, v);
		}
	}

	/**
	 * Returns null for codes with no constant, such as 3; this int overload sits beside the
	 * built-in valueOf(String).
	 */
	public static PaymentGateway valueOf(int paymentMethodId) {
		return VALUES_BY_CODE.get(paymentMethodId);
	}
}
