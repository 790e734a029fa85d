package com.lantazo.walletgold.model;

public class DrawDateItem {
}
