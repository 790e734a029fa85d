package com.lantazo.messenger.common;

import app.messaging.ActionReceiveListener;

/** Server replies (ActionReceiveListener) and chat actions that the packet code hands to a chat screen. */
public interface ChatActionListener extends ActionReceiveListener {

    void onReceivedAction(int action, Object payload);
}
