package com.lantazo.wallet.network;

public class WalletRequestSender {
}
