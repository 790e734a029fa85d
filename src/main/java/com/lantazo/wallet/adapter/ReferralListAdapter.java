package com.lantazo.wallet.adapter;

public class ReferralListAdapter {
}
