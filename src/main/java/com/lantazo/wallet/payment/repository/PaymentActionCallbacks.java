package com.lantazo.wallet.payment.repository;

import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.payment.model.PaymentResult;

public interface PaymentActionCallbacks {
    interface PaymentActionListener {
        /** The server created an invoice; the payment goes on through the given gateway. */
        void onBuyProduct(int gatewayType, String invoiceId, double amount, String balanceInfoMessage);

        void onCashBackPreRequisiteChecked(boolean status, String message);

        void onError(PaymentError error);

        void onSuccess(PaymentResult result);
    }
}
