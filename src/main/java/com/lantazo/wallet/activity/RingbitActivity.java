package com.lantazo.wallet.activity;

import com.lantazo.messenger.activity.ChatParentActivity;
import com.lantazo.utils.localization.LocalizedActivity;

public class RingbitActivity extends com.lantazo.utils.localization.LocalizedActivity {
    public static void startRingbitActivityWithRef(ChatParentActivity arg0, String arg1) {}
}
