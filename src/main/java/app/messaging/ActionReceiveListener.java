package app.messaging;

import app.core.model.ServerMessage;

/**
 * Registered with DataPacketQueueProcessor for a set of actions: server replies arrive through
 * onReceivedMessage on the processor thread, local events (codes the app posts itself) through
 * onLocalDataReceived.
 */
public interface ActionReceiveListener {

    void onReceivedMessage(ServerMessage message);

    default void onLocalDataReceived(int action, Object data) {
    }
}
