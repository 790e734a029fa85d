package com.lantazo.messenger.multimedia;

import com.lantazo.utils.localization.LocalizedActivity;

public class ImageViewActivity extends com.lantazo.utils.localization.LocalizedActivity {
}
