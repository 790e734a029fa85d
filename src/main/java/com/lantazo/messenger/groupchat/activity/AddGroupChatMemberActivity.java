package com.lantazo.messenger.groupchat.activity;

import com.lantazo.utils.localization.LocalizedActivity;

public class AddGroupChatMemberActivity extends com.lantazo.utils.localization.LocalizedActivity {
}
