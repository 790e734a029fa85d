package com.lantazo.ring.monetization.adapter;

public class PaymentMethodAdapter {
}
