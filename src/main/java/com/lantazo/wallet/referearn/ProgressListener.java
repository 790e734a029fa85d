package com.lantazo.wallet.referearn;

public interface ProgressListener {
}
