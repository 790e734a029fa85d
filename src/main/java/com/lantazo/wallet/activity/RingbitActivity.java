package com.lantazo.wallet.activity;

import android.app.Activity;

import com.lantazo.utils.localization.LocalizedActivity;

public class RingbitActivity extends com.lantazo.utils.localization.LocalizedActivity {
    public static void startRingbitActivityWithRef(android.app.Activity arg0, String arg1) {}
}
