package com.lantazo.messenger.multimedia;

import com.lantazo.utils.localization.LocalizedActivity;

public class MultiGalleryViewActivity extends com.lantazo.utils.localization.LocalizedActivity {
    public Object updateActionBarForPhoto() { return null; }
    /** The album shown in the photo grid, by name and place in the album list. */
    private String albumName;
    private int albumIndex;

    /** Shows the name of the album now open in the title (a video album when isVideoAlbum). */
    public void updateAlbumName(String albumName, int albumIndex, boolean isVideoAlbum) {
        this.albumName = albumName;
        this.albumIndex = albumIndex;
        setTitle(albumName);
    }
}
