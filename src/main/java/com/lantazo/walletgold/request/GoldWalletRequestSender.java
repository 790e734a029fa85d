package com.lantazo.walletgold.request;

public class GoldWalletRequestSender {
}
