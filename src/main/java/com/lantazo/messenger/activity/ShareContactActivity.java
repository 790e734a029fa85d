package com.lantazo.messenger.activity;

import com.lantazo.utils.localization.LocalizedActivity;

public class ShareContactActivity extends com.lantazo.utils.localization.LocalizedActivity {
}
