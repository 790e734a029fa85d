package app.core.chat.event;

import android.os.Handler;
import android.os.Looper;

import app.messaging.ActionReceiveListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local events between the app's own parts (media picked, list refresh, cell actions): a listener
 * registers for action codes and gets each event through onLocalDataReceived on the main thread.
 */
public class ActivityNotifier {
    private static ActivityNotifier instance;

    /** A composer panel's listener: what the user picked goes to onClickMultimedia. */
    public interface AudioRecordListener extends e.app.chat.media.listener.AudioRecordListener {
    }

    private final Map<Integer, List<ActionReceiveListener>> listeners = new HashMap<>();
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

    public synchronized void addActionReceiveListener(int[] actions, ActionReceiveListener listener) {
        for (int action : actions) {
            List<ActionReceiveListener> list = listeners.get(action);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(action, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public synchronized void removeActionReceiveListener(int[] actions, ActionReceiveListener listener) {
        for (int action : actions) {
            List<ActionReceiveListener> list = listeners.get(action);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /** Hands the event to every listener of that action, on the main thread. */
    public void notifyActivity(final int action, final Object value) {
        final List<ActionReceiveListener> targets;
        synchronized (this) {
            List<ActionReceiveListener> list = listeners.get(action);
            targets = list == null ? new ArrayList<ActionReceiveListener>() : new ArrayList<>(list);
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (ActionReceiveListener l : targets) {
                    l.onLocalDataReceived(action, value);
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
