package com.lantazo.wallet.payment.model;

public class PaymentResult {
}
