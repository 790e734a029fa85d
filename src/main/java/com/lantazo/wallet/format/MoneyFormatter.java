package com.lantazo.wallet.format;

public class MoneyFormatter {
}
