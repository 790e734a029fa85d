package com.lantazo.wallet.core.paymentmethod.model;

public class MobileBankingAccount {
}
