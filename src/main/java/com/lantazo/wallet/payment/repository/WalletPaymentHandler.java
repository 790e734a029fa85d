package com.lantazo.wallet.payment.repository;

public interface WalletPaymentHandler {
}
