package com.lantazo.wallet.iab;

public class IabResult {
}
