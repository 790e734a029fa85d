package com.lantazo.wallet;

public class WalletAccountSummaryActivity {
}
