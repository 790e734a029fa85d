package com.lantazo.wallet;

public class EasyWalletActivity {
}
