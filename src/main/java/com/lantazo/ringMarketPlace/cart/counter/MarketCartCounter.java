/*
 * Holds at most one listener. getUserCartItemCount replaces it and then sends the request. dispose
 * both unregisters and clears it, so counts arriving afterwards are dropped.
 */
package com.lantazo.ringMarketPlace.cart.counter;

import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.MarketApi;
import com.lantazo.ringMarketPlace.cart.counter.listener.CartCountListener;
import com.lantazo.utils.JsonKeys;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import org.json.JSONObject;

/**
 * Asks for the user's cart count (4140) and reports it, and any later count the server pushes when
 * the cart changes (4163), to the listener. Listens from construction until dispose.
 */
public class MarketCartCounter implements ActionReceiveListener {
    private final int[] actions;
    private CartCountListener listener;

    public MarketCartCounter(int[] actions) {
        this.actions = actions;
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
    }

    public void getUserCartItemCount(long userTableId, CartCountListener listener) {
        // Set before sending so that the reply cannot come in while no listener is there.
        this.listener = listener;
        MarketApi.getCartItemCount(userTableId);
    }

    public void dispose() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        listener = null;
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            JSONObject json = message.getJsonObject();
            CartCountListener current = listener;
            // No packet id is compared, so every 4140 or 4163 message delivered here reaches the
            // listener, whichever request it answers.
            if (current != null && (message.getAction() == 4140 || message.getAction() == 4163)) {
                // A failed reply counts as an empty cart: success false with "cnt" 5 still reports
                // 0.
                current.onCartCount(json.optBoolean(JsonKeys.success, false) ? json.optInt("cnt", 0) : 0);
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace("MarketCartCounter", e);
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }
}
