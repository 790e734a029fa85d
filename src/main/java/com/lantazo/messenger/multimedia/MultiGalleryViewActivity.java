package com.lantazo.messenger.multimedia;

import com.lantazo.utils.localization.LocalizedActivity;

public class MultiGalleryViewActivity extends com.lantazo.utils.localization.LocalizedActivity {
    public Object updateActionBarForPhoto() { return null; }
    public void updateAlbumName(String arg0, int arg1, boolean arg2) {}
}
