package com.lantazo.ring.monetization.listener;

public interface PaymentMethodSelectionListener {
}
