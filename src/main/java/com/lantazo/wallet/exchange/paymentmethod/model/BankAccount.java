package com.lantazo.wallet.exchange.paymentmethod.model;

public class BankAccount {
}
