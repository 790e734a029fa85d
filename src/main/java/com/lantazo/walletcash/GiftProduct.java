package com.lantazo.walletcash;

public class GiftProduct {
}
