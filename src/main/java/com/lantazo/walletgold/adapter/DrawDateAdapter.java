package com.lantazo.walletgold.adapter;

public class DrawDateAdapter {
}
