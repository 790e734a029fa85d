package com.lantazo.wallet.referearn;

public class PurchaseRecord {
}
