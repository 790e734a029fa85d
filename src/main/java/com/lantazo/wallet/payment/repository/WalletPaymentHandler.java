package com.lantazo.wallet.payment.repository;

public interface WalletPaymentHandler {
    void paymentCompleteUsingWallet(long paymentActivityId, int paymentType);

    void cashWalletPreRequeCheck(double totalAmount);

    void dispose();
}
