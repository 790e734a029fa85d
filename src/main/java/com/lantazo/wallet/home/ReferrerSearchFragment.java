package com.lantazo.wallet.home;

public class ReferrerSearchFragment {
}
