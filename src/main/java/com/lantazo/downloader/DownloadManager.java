/*
 * Keeps an in-memory map, keyed by stream URL, of the current user's offline media, seeded from
 * OfflineMediaStore when the single shared instance is first built. addToDownloadQueue reconciles
 * the caller's MediaDTO with its stored row, creating the row if needed. Unless the stored state
 * is 2, it puts a DownloadTask on DownloadQueue and sends an ADD intent to the download service.
 * pauseDownload and cancelDownload first ask DownloadQueue to act, and update the store themselves
 * only when it returns false. Every change goes through notifyUpdate, which keeps the map in step
 * with the state and passes the MediaDTO to registered observers.
 */
package com.lantazo.downloader;

import android.content.Context;
import android.content.Intent;

import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringme.OfflineMediaStore;
import com.lantazo.utils.AppUtils;

import app.core.user.session.UserSession;

import java.io.File;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager extends Observable {
    /**
     * Shared live map: entries are put for each queued or notified DTO and removed when a notified
     * DTO has state 3.
     */
    private ConcurrentHashMap<String, MediaDTO> offlineMediaMap;
    private static DownloadManager instance = null;

    /**
     * Reads App.getContext() and the UserSession user table id, so both must be ready before the
     * first getInstance call.
     */
    public DownloadManager() {
        this.offlineMediaMap = new OfflineMediaStore(App.getContext()).getOfflineMediaList(UserSession.getInstance(App.getContext()).getUserTableId());
    }

    /**
     * Creates the instance lazily on first call, so every caller shares one map and one observer
     * list.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void addToDownloadQueue(MediaDTO mediaDTO, Context context) {
        ShareHelper.debugLog("DownloadManager", "addToDownloadQueue "+mediaDTO.getStreamUrl());
        OfflineMediaStore store = new OfflineMediaStore(context);
        // Looks up an existing row by user and stream URL so a second request for the same media
        // reuses its row instead of adding another.
        MediaDTO mediaDTOFromDB = store.getSingleOfflineMediaDto(UserSession.getInstance(context).getUserTableId(), mediaDTO.getStreamUrl());
        if (mediaDTOFromDB == null) {
            // New media starts with a fresh local path, zero sizes and state 5, and is then read
            // back from the store so the queued object is the stored one.
            String localFilePath = this.buildLocalFilePath(mediaDTO.getStreamUrl());
            ShareHelper.debugLog("DownloadManager", "localFilePath "+localFilePath);
            mediaDTO.setDowloadedLocalFilePath(localFilePath);
            mediaDTO.setDownloadFileFullSize(0L);
            mediaDTO.setDownloadedFileSize(0L);
            mediaDTO.setDownloadState(5);
            store.addOfflineMedia(mediaDTO, UserSession.getInstance(context).getUserTableId());
            mediaDTOFromDB = store.getSingleOfflineMediaDto(UserSession.getInstance(context).getUserTableId(), mediaDTO.getStreamUrl());
            // If the row cannot be read back, the method returns without queueing or notifying
            // observers.
            if (mediaDTOFromDB == null) {
                ShareHelper.debugLog("DownloadManager", "mediaDTOFromDB == null");
                return;
            }
            ShareHelper.debugLog("DownloadManager", "localFilePath1 " + mediaDTOFromDB.getDowloadedLocalFilePath());
        } else {
            ShareHelper.debugLog("DownloadManager", "mediaDTOFromDB "+mediaDTOFromDB.getDownloadState()+" "+ mediaDTOFromDB.getDownloadFileFullSize() +" "+mediaDTOFromDB.getDownloadedFileSize()+" "+mediaDTOFromDB.getDowloadedLocalFilePath());
            // An existing row keeps state 2 and is otherwise reset to 5; the stored path, sizes
            // and state are then copied onto the caller's DTO so it matches the row.
            if (mediaDTOFromDB.getDownloadState() != 2) {
                mediaDTOFromDB.setDownloadState(5);
            }
            store.updateOfflineMediaDownloadStatus(UserSession.getInstance(App.getContext()).getUserTableId(), mediaDTOFromDB.getStreamUrl(), -1L, -1L, mediaDTOFromDB.getDownloadState(), null);
            mediaDTO.setDowloadedLocalFilePath(mediaDTOFromDB.getDowloadedLocalFilePath());
            mediaDTO.setDownloadFileFullSize(mediaDTOFromDB.getDownloadFileFullSize());
            mediaDTO.setDownloadedFileSize(mediaDTOFromDB.getDownloadedFileSize());
            mediaDTO.setDownloadState(mediaDTOFromDB.getDownloadState());
        }
        ShareHelper.debugLog("DownloadManager", "mediaDTOFromDB1 "+mediaDTOFromDB.getDownloadState()+" "+ mediaDTOFromDB.getDownloadFileFullSize() +" "+mediaDTOFromDB.getDownloadedFileSize()+" "+mediaDTOFromDB.getDowloadedLocalFilePath());
        // Rows in state 2 are only passed to notifyUpdate and are never queued or sent to the
        // service.
        if (mediaDTOFromDB.getDownloadState() != 2) {
            this.offlineMediaMap.put(mediaDTOFromDB.getStreamUrl(),  mediaDTOFromDB);
            DownloadTask downloadTask = this.createDownloadTask(mediaDTOFromDB);
            DownloadQueue.getInstance().addToList(downloadTask);
            // setPackage makes the service intent explicit, which Android requires for
            // startService; the service receives the stream URL under the key extAddedStrmPth.
            Intent intent = new Intent("com.lantazo.ring.Download.DownloadService.action.ADD");
            intent.putExtra("extAddedStrmPth", mediaDTOFromDB.getStreamUrl());
            intent.setPackage("com.lantazo.vendor");
            context.startService(intent);
        }
        this.notifyUpdate(mediaDTOFromDB);
    }

    /**
     * Keeps the text after the last '/' and prefixes the current milliseconds, so "a/b/song.mp3"
     * at time 1234 becomes "<download dir>/1234song.mp3"; with no '/', lastIndexOf gives -1 and
     * the whole string is used.
     */
    private String buildLocalFilePath(String srtmrUrl) {
        int idx = srtmrUrl.lastIndexOf('/');
        String writeFilePath = srtmrUrl.substring(idx+1);
        File dFile = new File(SettingsConstants.getDownloadedMediaDirectory(), System.currentTimeMillis() + writeFilePath);
        return dFile.getAbsolutePath();
    }

    public DownloadTask createDownloadTask(MediaDTO mediaDTOFromDB) {
        return new DownloadTask(mediaDTOFromDB);
    }

    protected void notifyUpdate(MediaDTO dto) {
        ShareHelper.debugLog("DownloadManager", "notifyUpdate");
        // State 3 drops the entry from the map; any other state adds or replaces it.
        if (dto.getDownloadState() == 3) {
            this.offlineMediaMap.remove(dto.getStreamUrl());
        } else {
            this.offlineMediaMap.put(dto.getStreamUrl(), dto);
        }

        // Observable.notifyObservers does nothing unless setChanged was called first.
        this.setChanged();
        this.notifyObservers(dto);
        ShareHelper.debugLog("DownloadManager", "offlineMediaMap.size() "+offlineMediaMap.size());
    }

    public void pauseDownload(String strmUrl) {
        ShareHelper.debugLog("DownloadManager", "pauseDownload " + strmUrl);
        // Only when the queue returns false is the stored row set to state 1 here and observers
        // notified; a missing row is ignored.
        if(!DownloadQueue.getInstance().pauseTask(strmUrl)) {
            OfflineMediaStore store = new OfflineMediaStore(App.getContext());
            MediaDTO mediaDTOFromDB = store.getSingleOfflineMediaDto(UserSession.getInstance(App.getContext()).getUserTableId(), strmUrl);
            if (mediaDTOFromDB != null) {
                mediaDTOFromDB.setDownloadState(1);
                store.updateOfflineMediaDownloadStatus(UserSession.getInstance(App.getContext()).getUserTableId(), strmUrl, -1L, -1L, mediaDTOFromDB.getDownloadState(), null);
                this.notifyUpdate(mediaDTOFromDB);
            }
        }
    }

    public void cancelDownload(String strmUrl) {
        ShareHelper.debugLog("DownloadManager", "cancelDownload " + strmUrl);
        // Only when the queue returns false are the row and its local file deleted here; the DTO
        // is set to state 3 first so notifyUpdate removes it from the map.
        if(!DownloadQueue.getInstance().cancelTask(strmUrl)) {
            OfflineMediaStore store = new OfflineMediaStore(App.getContext());
            MediaDTO mediaDTOFromDB = store.getSingleOfflineMediaDto(UserSession.getInstance(App.getContext()).getUserTableId(), strmUrl);
            if (mediaDTOFromDB != null) {
                mediaDTOFromDB.setDownloadState(3);
                store.deleteOfflineMediaDto(UserSession.getInstance(App.getContext()).getUserTableId(), mediaDTOFromDB.getStreamUrl());
                AppUtils.deleteFileFromSDCard(mediaDTOFromDB.getDowloadedLocalFilePath());
                this.notifyUpdate(mediaDTOFromDB);
            }
        }
    }

    /**
     * Returns the live map rather than a copy, so callers see later changes and their own changes
     * affect this manager.
     */
    public synchronized ConcurrentHashMap<String, MediaDTO> getOfflineMediaMap() {
        return this.offlineMediaMap;
    }

    /**
     * Sends the START intent only when the map is non-null and holds at least one entry.
     */
    public void startDownloadIfAvailable(Context context) {
        if (this.offlineMediaMap != null && this.offlineMediaMap.size() > 0) {
            Intent intent = new Intent("com.lantazo.ring.Download.DownloadService.action.START");
            intent.setPackage("com.lantazo.vendor");
            context.startService(intent);
        }
    }
}
