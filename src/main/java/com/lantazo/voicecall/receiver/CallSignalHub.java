/*
 * Singleton front for one SignalBypassThread. startBypass creates and starts the thread once,
 * addData forwards server messages to it, and removeListener stops it and then calls destroy.
 * destroy drops both the thread and the singleton, so the next getInstance builds a fresh hub.
 */
package com.lantazo.voicecall.receiver;

import app.messaging.ActionReceiveListener;
import app.core.model.ServerMessage;

public class CallSignalHub {

    private SignalBypassThread bypassThread;
    private static CallSignalHub instance;

    private CallSignalHub() {

    }

    public static CallSignalHub getInstance() {
        if (instance == null) {
            instance = new CallSignalHub();
        }
        return instance;

    }

    /**
     * Messages that arrive before startBypass, or after destroy, are discarded.
     */
    public void addData(ServerMessage message) {
        if (bypassThread != null) {
            bypassThread.addData(message);
        }
    }

    public void destroy() {
        bypassThread = null;
        instance = null;
    }

    public void removeListener(int messageType) {

        if (bypassThread != null) {
            bypassThread.removeListener(messageType);
        }

        destroy();
    }

    /**
     * While a thread exists, later calls are ignored, and their listener and message type are not
     * used.
     */
    public void startBypass(int messageType, ActionReceiveListener listener) {
        if (bypassThread == null) {
            bypassThread = new SignalBypassThread(messageType, listener);
            bypassThread.start();
        }

    }
}
