package com.lantazo.wallet.utils.view;

public class CcHolderView {
}
