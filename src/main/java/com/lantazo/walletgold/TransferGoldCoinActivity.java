package com.lantazo.walletgold;

public class TransferGoldCoinActivity {
}
