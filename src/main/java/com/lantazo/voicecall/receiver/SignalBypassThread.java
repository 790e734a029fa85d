/*
 * Worker thread that holds pending server messages and listeners in maps keyed by message type. It
 * sleeps in wait() until addData stores a message under 174 and notifies it. Then it delivers that
 * message once to the listener stored under 174 and stops. If no listener is stored under 174, it
 * sleeps 2 s per pass: retryCount counts 0 to 4, and at 5 stopThread ends the loop after one more
 * sleep, about 12 s in all. stopThread also destroys the CallSignalHub singleton.
 */
package com.lantazo.voicecall.receiver;

import com.lantazo.ring.ShareHelper;

import app.messaging.ActionReceiveListener;
import app.core.model.ServerMessage;

import java.util.HashMap;
import java.util.Map;

public class SignalBypassThread extends Thread {

    private int retryCount = 0;
    private boolean running = false;
    Map<Integer, ActionReceiveListener> listeners = new HashMap<Integer, ActionReceiveListener>();
    Map<Integer, ServerMessage> pendingMessages = new HashMap<Integer, ServerMessage>();
    public static String logTag = "CallSignalBypassThread";

    public SignalBypassThread(int messageType, ActionReceiveListener listener) {
        retryCount = 0;
        listeners.put(messageType, listener);
        running = true;
    }

    public void addData(ServerMessage message) {
        synchronized (this) {
            // Always stored under 174, so a newer message replaces any earlier one that has not
            // been delivered.
            pendingMessages.put(174, message);
            notify();
        }
    }

    /**
     * Clears every listener and message, not only the one for messageType. The notify wakes a run
     * loop that is waiting so it sees running as false and exits.
     */
    public void removeListener(int messageType) {
        listeners.clear();
        pendingMessages.clear();
        stopThread();
        synchronized (this) {
            notify();
        }
    }

    public void run() {
        super.run();
        try {
            while (running) {
                if (!pendingMessages.isEmpty()) {
                    if (listeners.containsKey(174)) {
                        listeners.get(174).onReceivedMessage(pendingMessages.get(174));
                        // stopThread also clears the maps and destroys the hub, so the next
                        // startBypass creates a new thread.
                        stopThread();
                        break;
                    } else if (retryCount >= 5) {
                        stopThread();
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException ie) {
                    }

                    retryCount++;

                } else {
                    synchronized (this) {
                        // Checked again inside the lock, because addData puts and notifies under
                        // the same lock. A message or stop that arrives between the outer check
                        // and wait() is therefore seen instead of being missed.
                        if (running && pendingMessages.isEmpty()) {
                            wait();
                        }
                    }
                }
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(logTag, e);
        }
    }

    public void stopThread() {
        running = false;
        listeners.clear();
        pendingMessages.clear();
        CallSignalHub.getInstance().destroy();
    }

}
