/*
 * Queues transient on-screen messages so that at most one is shown at a time, using one current
 * and one pending entry, each holding its Presenter weakly. show() stores the new entry as pending
 * and asks the visible Presenter to dismiss itself. The Presenter must then call onDismissed(),
 * which promotes the pending entry, and onShown(), which starts that entry's timeout. Timeouts are
 * delayed messages on a main-looper Handler keyed by the entry, and all state changes happen under
 * one lock.
 */
package com.lantazo.voicecall.toast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class ToastManager {

    private final Handler handler;
    private final Object lock = new Object();
    private static ToastManager instance;
    private ToastEntry current, pending;

    private ToastManager() {
        // Message code 0 is the timeout posted by scheduleTimeout, carrying the expiring entry as
        // its obj; other codes are left unhandled.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 0: {
                        expireEntry((ToastEntry) message.obj);
                        return true;
                    }
                }

                return false;
            }
        });
    }

    /**
     * If the pending Presenter was garbage collected, current is cleared and that entry is
     * dropped, so nothing is shown.
     */
    private void showPending() {
        if (pending != null) {
            current = pending;
            pending = null;

            Presenter presenterView = current.ref.get();
            if (presenterView != null) {
                presenterView.show();
            } else {
                current = null;
            }
        }
    }

    interface Presenter {

        public void show();

        public void dismiss(int event);
    }

    private static class ToastEntry {

        /**
         * Weak so a queued entry does not keep a discarded Presenter alive; every get() here must
         * cope with null.
         */
        private final WeakReference<Presenter> ref;
        private int duration;

        ToastEntry(int duration, Presenter presenterView) {
            this.ref = new WeakReference<Presenter>(presenterView);
            this.duration = duration;
        }

        boolean matches(Presenter presenterView) {
            return presenterView != null && ref.get() == presenterView;
        }
    }

    public void cancelTimeout(Presenter presenterView) {
        synchronized (lock) {
            if (isCurrent(presenterView)) {
                // The entry itself is the message token, so only this entry's timeout is removed
                // and the toast stays up until restoreTimeout or dismiss.
                handler.removeCallbacksAndMessages(current);
            }
        }

    }

    public void dismiss(Presenter presenterView, int event) {
        synchronized (lock) {
            if (isCurrent(presenterView)) {
                dismissEntry(current, event);
            } else if (isPending(presenterView)) {
                dismissEntry(pending, event);
            }
        }
    }

    public void onDismissed(Presenter presenterView) {
        synchronized (lock) {
            if (isCurrent(presenterView)) {
                current = null;
                if (pending != null) {
                    showPending();
                }
            }
        }
    }

    public void onShown(Presenter presenterView) {
        synchronized (lock) {
            if (isCurrent(presenterView)) {
                scheduleTimeout(current);
            }
        }
    }

    public void restoreTimeout(Presenter presenterView) {
        synchronized (lock) {
            if (isCurrent(presenterView)) {
                scheduleTimeout(current);
            }
        }
    }

    public void show(int duration, Presenter presenterView) {
        synchronized (lock) {
            // Re-showing the visible Presenter only updates its duration and restarts its timer
            // from now.
            if (isCurrent(presenterView)) {
                current.duration = duration;
                handler.removeCallbacksAndMessages(current);
                scheduleTimeout(current);
                return;
            }
            if (isPending(presenterView)) {
                pending.duration = duration;
            } else {
                pending = new ToastEntry(duration, presenterView);
            }
            // Event 4 asks the visible Presenter to dismiss, and the pending entry waits for its
            // onDismissed call; if that Presenter was collected there is nobody to call back, so
            // pending is shown at once.
            if (current != null && dismissEntry(current, 4)) {
                return;
            }
            current = null;
            showPending();
        }
    }

    static ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    private boolean dismissEntry(ToastEntry entry, int event) {
        Presenter presenterView = entry.ref.get();
        if (presenterView != null) {
            presenterView.dismiss(event);
            return true;
        }
        return false;
    }

    private boolean isCurrent(Presenter presenterView) {
        return current != null && current.matches(presenterView);
    }

    private boolean isPending(Presenter presenterView) {
        return pending != null && pending.matches(presenterView);
    }

    private void expireEntry(ToastEntry entry) {
        synchronized (lock) {
            // A timeout that fires after its entry was replaced matches neither slot and does
            // nothing.
            if (current == entry || pending == entry) {
                dismissEntry(entry, 2);
            }
        }
    }

    private void scheduleTimeout(ToastEntry entry) {
        // Duration codes: -2 never expires, a positive value is a delay in milliseconds, -1 gives
        // 1500 ms and any other value, such as 0, gives 2750 ms.
        if (entry.duration == -2) {
            // no timeout for this duration
            return;
        }

        int delay;
        if (entry.duration > 0) {
            delay = entry.duration;
        } else if (entry.duration == -1) {
            delay = 1500;
        } else {
            delay = 2750;
        }

        // Clearing earlier messages for this entry keeps only one timeout queued per entry.
        handler.removeCallbacksAndMessages(entry);
        handler.sendMessageDelayed(
                Message.obtain(handler, 0, entry),
                delay);
    }
}
