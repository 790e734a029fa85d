package com.lantazo.wallet.exchange.paymentmethod.data;

public interface PaymentMethodsDataSource {
}
