package com.lantazo.wallet.data;

public class WalletModel {
}
