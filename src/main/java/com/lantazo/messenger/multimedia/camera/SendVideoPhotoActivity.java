package com.lantazo.messenger.multimedia.camera;

import com.lantazo.utils.localization.LocalizedActivity;

public class SendVideoPhotoActivity extends com.lantazo.utils.localization.LocalizedActivity {
}
