package com.lantazo.wallet.adapter;

public class GiftAdapter {
}
