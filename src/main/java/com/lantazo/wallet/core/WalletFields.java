package com.lantazo.wallet.core;

public class WalletFields {
}
