package com.lantazo.walletgold.utils;

public class CoinFormatter {
}
