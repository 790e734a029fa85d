package com.lantazo.wallet.domain.account.model.entity;

public class UserWalletInfo {
}
