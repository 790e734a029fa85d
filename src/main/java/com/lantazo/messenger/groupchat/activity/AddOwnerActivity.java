package com.lantazo.messenger.groupchat.activity;

import com.lantazo.utils.localization.LocalizedActivity;

public class AddOwnerActivity extends com.lantazo.utils.localization.LocalizedActivity {
}
