package com.lantazo.wallet.dialog;

public class WalletTimerDialog {
}
