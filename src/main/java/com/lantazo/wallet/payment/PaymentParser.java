/*
 * Turns a payment-completion JSON object into a PaymentResult with invoice id, message and buyer
 * id; org.json's opt getters give 0 or "" for absent keys instead of throwing.
 */
package com.lantazo.wallet.payment;

import com.lantazo.utils.JsonKeys;
import com.lantazo.wallet.payment.model.PaymentResult;

import org.json.JSONObject;

public class PaymentParser {

    public static PaymentResult parseComplete(JSONObject jsonObject) {
        PaymentResult paymentResult = new PaymentResult();
        paymentResult.setInvoiceId(jsonObject.optLong(JsonKeys.identifier));
        paymentResult.setMessage(jsonObject.optString("mg"));
        paymentResult.setBuyerId(jsonObject.optLong("buyer"));

        return paymentResult;
    }
}
