package com.lantazo.messenger.groupchat.activity;

import com.lantazo.utils.localization.LocalizedActivity;

public class CreateNewGroupChatActivity extends com.lantazo.utils.localization.LocalizedActivity {
}
