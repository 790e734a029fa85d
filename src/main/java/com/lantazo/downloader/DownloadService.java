/*
 * Android service that drains DownloadQueue on one background thread, running each DownloadTask to
 * its end before taking the next. While a task runs it is published in current, so DownloadQueue
 * can tell the running task from queued ones. The thread stops the service once the queue is
 * empty.
 */
package com.lantazo.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.ring.App;
import com.lantazo.ringme.OfflineMediaStore;

import app.core.user.session.UserSession;

/**
 * Runs the queued downloads one after another on its own thread. ACTION_ADD comes with a new
 * entry of the queue, ACTION_START (at start-up) queues again what was left unfinished.
 */
public class DownloadService extends Service {

    public static final String ACTION_ADD = "com.lantazo.ring.Download.DownloadService.action.ADD";
    public static final String ACTION_START = "com.lantazo.ring.Download.DownloadService.action.START";

    /**
     * Written by the worker thread and read by DownloadQueue on other threads, so it is volatile.
     */
    static volatile DownloadTask current;
    private Thread worker;

    static boolean isRunning(DownloadTask task) {
        return current == task;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_START.equals(intent.getAction())) {
            long utId = UserSession.getInstance(App.getContext()).getUserTableId();
            for (MediaDTO dto : new OfflineMediaStore(this).getOfflineMediaList(utId).values()) {
                // Entries stored with state 5 or 0 (waiting, or running when the app stopped) are
                // queued again.
                if (dto.getDownloadState() == 5 || dto.getDownloadState() == 0) {
                    DownloadQueue.getInstance().addToList(new DownloadTask(dto));
                }
            }
        }
        // A second worker is only made when the previous one is gone, so tasks never run in
        // parallel.
        if (worker == null || !worker.isAlive()) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    DownloadTask task;
                    while ((task = DownloadQueue.getInstance().next()) != null) {
                        current = task;
                        task.run();
                        current = null;
                    }
                    // The service stops as soon as next() finds the queue empty.
                    stopSelf();
                }
            }, "DownloadService");
            worker.start();
        }
        // The system does not restart the service after killing it; ACTION_START queues the
        // unfinished work again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
