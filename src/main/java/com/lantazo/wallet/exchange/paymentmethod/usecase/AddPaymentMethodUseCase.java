package com.lantazo.wallet.exchange.paymentmethod.usecase;

public class AddPaymentMethodUseCase {
}
