/*
 * Keeps the waiting downloads in one shared first-in-first-out list, with at most one entry per
 * stream url. DownloadService's worker takes entries through next() and exposes the running one as
 * DownloadService.current, which pauseTask and cancelTask look at before the list.
 */
package com.lantazo.downloader;

import java.util.ArrayList;

/** The downloads waiting or running; DownloadService takes them one at a time. */
public class DownloadQueue {

    private static DownloadQueue instance;
    private final ArrayList<DownloadTask> tasks = new ArrayList<>();

    public static synchronized DownloadQueue getInstance() {
        if (instance == null) {
            instance = new DownloadQueue();
        }
        return instance;
    }

    /**
     * Adding a url again drops its older entry, so the new task goes to the back: with [a, b, c]
     * queued, adding a gives [b, c, a].
     */
    public synchronized void addToList(DownloadTask task) {
        removeTask(task.getStreamUrl());
        tasks.add(task);
    }

    public synchronized DownloadTask next() {
        return tasks.isEmpty() ? null : tasks.remove(0);
    }

    private DownloadTask removeTask(String streamUrl) {
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getStreamUrl().equals(streamUrl)) {
                return tasks.remove(i);
            }
        }
        return null;
    }

    /** False when no task of this url is queued or running here. */
    public synchronized boolean pauseTask(String streamUrl) {
        DownloadTask task = findTask(streamUrl);
        if (task == null) {
            return false;
        }
        task.pause();
        // Returns true only for the running task, which stops at its next read; a queued match has
        // already been taken off the list by findTask and is never run.
        return DownloadService.isRunning(task);
    }

    public synchronized boolean cancelTask(String streamUrl) {
        DownloadTask task = findTask(streamUrl);
        if (task == null) {
            return false;
        }
        task.cancel();
        return DownloadService.isRunning(task);
    }

    private DownloadTask findTask(String streamUrl) {
        DownloadTask running = DownloadService.current;
        if (running != null && running.getStreamUrl().equals(streamUrl)) {
            return running;
        }
        return removeTask(streamUrl);
    }
}
