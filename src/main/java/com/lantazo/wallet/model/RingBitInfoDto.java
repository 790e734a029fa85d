package com.lantazo.wallet.model;

public class RingBitInfoDto {
}
