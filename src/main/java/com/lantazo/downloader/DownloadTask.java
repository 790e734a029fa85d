/*
 * Downloads one MediaDTO's stream to its local file, writing each state change to the DTO,
 * OfflineMediaStore and DownloadManager's observers through update(). run() marks the task
 * running, copies the response in 8 KB chunks and ends as complete, paused, cancelled or failed.
 * Pause and cancel only set flags, which the copy loop reads on its own thread.
 */
package com.lantazo.downloader;

import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringme.OfflineMediaStore;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.core.user.session.UserSession;

/**
 * Downloads one offline medium to its local path, keeping OfflineMediaStore and DownloadManager's
 * observers up to date. Download states: 0 downloading, 1 paused, 2 complete, 3 cancelled,
 * 4 failed, 5 waiting.
 */
public class DownloadTask implements Runnable {

    private final MediaDTO mediaDTO;
    private volatile boolean paused, cancelled;

    public DownloadTask(MediaDTO mediaDTO) {
        this.mediaDTO = mediaDTO;
    }

    public String getStreamUrl() {
        return mediaDTO.getStreamUrl();
    }

    public void pause() {
        paused = true;
    }

    public void cancel() {
        cancelled = true;
    }

    private void update(int state, long full, long done) {
        long utId = UserSession.getInstance(App.getContext()).getUserTableId();
        mediaDTO.setDownloadState(state);
        // A negative size leaves that DTO field as it was, but the value is still passed to the
        // store as given.
        if (full >= 0) {
            mediaDTO.setDownloadFileFullSize(full);
        }
        if (done >= 0) {
            mediaDTO.setDownloadedFileSize(done);
        }
        OfflineMediaStore store = new OfflineMediaStore(App.getContext());
        // State 3 deletes the stored entry rather than updating it.
        if (state == 3) {
            store.deleteOfflineMediaDto(utId, mediaDTO.getStreamUrl());
        } else {
            store.updateOfflineMediaDownloadStatus(utId, mediaDTO.getStreamUrl(), full, done, state, null);
        }
        DownloadManager.getInstance().notifyUpdate(mediaDTO);
    }

    @Override
    public void run() {
        long done = 0;
        try {
            update(0, -1, -1);
            HttpURLConnection connection = (HttpURLConnection) new URL(mediaDTO.getStreamUrlWithPrefix().isEmpty()
                    ? mediaDTO.getStreamUrl() : mediaDTO.getStreamUrlWithPrefix()).openConnection();
            // getContentLength returns -1 when the server sends no length.
            long full = connection.getContentLength();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(mediaDTO.getDowloadedLocalFilePath())) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // The flags are checked after a chunk is read but before it is written, so
                    // that chunk is not counted in done.
                    if (paused) {
                        update(1, full, done);
                        return;
                    }
                    if (cancelled) {
                        new java.io.File(mediaDTO.getDowloadedLocalFilePath()).delete();
                        update(3, full, done);
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                }
            }
            // With no known length the byte count stands in as the full size: an unknown-length
            // reply of 1,000,000 bytes ends as update(2, 1000000, 1000000).
            update(2, full < 0 ? done : full, done);
        } catch (Exception e) {
            ShareHelper.printStackTrace("DownloadTask", e);
            // The full size is passed as -1, so the DTO keeps the size it already had.
            update(4, -1, done);
        }
    }
}
