package com.lantazo.messenger.multimedia;

import com.lantazo.utils.localization.LocalizedActivity;

public class CustomImageGalleryActivity extends com.lantazo.utils.localization.LocalizedActivity {
}
