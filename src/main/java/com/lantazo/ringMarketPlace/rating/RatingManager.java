/*
 * Sends one product rating per rateIt call and listens for its reply. rateIt registers for the
 * request's action and stores the packet id from MarketApi.forRatingProduct. onReceivedMessage
 * handles only the reply with that id, unregisters, and then calls rateSuccess or onError on the
 * callback. setCallback has to be called before the reply arrives, or the result is dropped.
 */
package com.lantazo.ringMarketPlace.rating;

import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.MarketApi;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.utils.JsonKeys;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import org.json.JSONObject;

/**
 * Sends one rating and reports the reply ("rat" the product's new rating, "mg") to the callback,
 * then stops listening.
 */
public class RatingManager implements ActionReceiveListener {
    private RatingContract.RatingCallback callback;
    private int[] actions;
    private String packetId = "";

    public void setCallback(RatingContract.RatingCallback callback) {
        this.callback = callback;
    }

    public void rateIt(RatingContract.RatingRequest request) {
        actions = new int[]{request.getAction()};
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        packetId = MarketApi.forRatingProduct(request.getUserTableId(), request.getProductId(), request.getRating());
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            if (!packetId.equals(message.getClientPacketID())) {
                return;
            }
            // Unregisters before any callback is made, so listening ends even when the callback is
            // null.
            DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
            JSONObject json = message.getJsonObject();
            if (callback == null) {
                return;
            }
            if (json.optBoolean(JsonKeys.success, false)) {
                // A missing "rat" gives 0 and a missing "mg" an empty message.
                callback.rateSuccess(json.optString("mg", ""), (float) json.optDouble("rat", 0));
            } else {
                // A failure reports the action, the server text and rc, which are empty or 0 when
                // absent.
                callback.onError(new ServerError(message.getAction(), json.optString("mg", ""), json.optInt("rc", 0)));
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace("RatingManager", e);
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }
}
