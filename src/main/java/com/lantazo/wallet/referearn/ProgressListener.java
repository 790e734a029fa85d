package com.lantazo.wallet.referearn;

public interface ProgressListener {
    void onProgressShow(boolean show);
}
