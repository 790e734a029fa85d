package com.lantazo.newsfeed.album;

import com.lantazo.newsfeed.helper.MediaDTO;

/** Asked from a media menu to offer the album list for a medium, or told of a download requested with an album. */
public interface AlbumMediaCallback extends java.io.Serializable {
    void requestServerForAlbumList(MediaDTO mediaDTO);

    void requestedDownloadMedia(String packetId, MediaDTO mediaDTO);
}
