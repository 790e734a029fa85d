package com.lantazo.messenger.multimedia;

import com.lantazo.utils.localization.LocalizedActivity;

public class ChatImageSharingActivity extends com.lantazo.utils.localization.LocalizedActivity {
}
