package com.lantazo.newsfeed.album;

import android.content.Context;
import android.content.Intent;

import com.lantazo.downloader.DownloadManager;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.ring.ShareHelper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Follows the media a screen adds to an album: a medium added "to download" is queued for
 * download once the server confirms the album (the reply to its packet id).
 */
public class AlbumListFragment implements AlbumMediaCallback {

    private final ConcurrentHashMap<String, MediaDTO> pendingDownloads = new ConcurrentHashMap<>();

    @Override
    public void requestServerForAlbumList(MediaDTO mediaDTO) {
        ShareHelper.debugLog("AlbumListFragment", "album list asked for " + (mediaDTO == null ? "" : mediaDTO.getMediaId()));
    }

    @Override
    public void requestedDownloadMedia(String packetId, MediaDTO mediaDTO) {
        if (packetId != null && mediaDTO != null) {
            pendingDownloads.put(packetId, mediaDTO);
        }
    }

    /** The server's answer to an add-to-album request; contentId is null when it was refused. */
    public void processOnReceive(String packetId, String contentId, Context context) {
        MediaDTO media = packetId == null ? null : pendingDownloads.remove(packetId);
        if (media != null && contentId != null) {
            DownloadManager.getInstance().addToDownloadQueue(media, context);
        }
    }

    /** A medium picked on another screen (1126/1127) to be downloaded, as "extMediaDto". */
    public void processOnActivityResult(int requestCode, Intent data) {
        Object media = data == null ? null : data.getSerializableExtra("extMediaDto");
        if (media instanceof MediaDTO) {
            DownloadManager.getInstance().addToDownloadQueue((MediaDTO) media, com.lantazo.ring.App.getContext());
        }
    }
}
