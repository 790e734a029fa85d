package app.core.chat.event;

import app.core.common.ActivityListener;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local events between the app's own parts (media picked, list refresh, cell actions): a listener
 * registers for action codes and gets each event through onReceivedAction on the main thread.
 */
public class ActivityNotifier {
    private static ActivityNotifier instance;

    /**
     * Listener of local events (onReceivedAction) and of what a composer panel picked
     * (onClickMultimedia: 1009 sticker, recorded audio, ...).
     */
    public interface AudioRecordListener extends app.core.common.ActivityListener {
        @Override
        default void onClickMultimedia(int type, Object value) {
        }

        default void onReceivedAction(int action, Object value) {
        }
    }

    private final Map<Integer, List<AudioRecordListener>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ActivityNotifier getInstence() {
        if (instance == null) {
            instance = new ActivityNotifier();
        }
        return instance;
    }

    public static ActivityNotifier getInstance() {
        return getInstence();
    }

    public synchronized void addActionReceiveListener(int[] actions, AudioRecordListener listener) {
        for (int action : actions) {
            List<AudioRecordListener> list = listeners.get(action);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(action, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public synchronized void removeActionReceiveListener(int[] actions, AudioRecordListener listener) {
        for (int action : actions) {
            List<AudioRecordListener> list = listeners.get(action);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /** Hands the event to every listener of that action, on the main thread. */
    public void notifyActivity(final int action, final Object value) {
        final List<AudioRecordListener> targets;
        synchronized (this) {
            List<AudioRecordListener> list = listeners.get(action);
            targets = list == null ? new ArrayList<AudioRecordListener>() : new ArrayList<>(list);
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (AudioRecordListener l : targets) {
                    l.onReceivedAction(action, value);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            mainHandler.post(deliver);
        }
    }
}
