package com.lantazo.wallet.error;

public class PaymentError {
}
