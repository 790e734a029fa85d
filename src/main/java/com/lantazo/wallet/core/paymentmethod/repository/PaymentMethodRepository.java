package com.lantazo.wallet.core.paymentmethod.repository;

public class PaymentMethodRepository {
}
