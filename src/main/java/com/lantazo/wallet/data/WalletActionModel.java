/*
 * Connects the cash wallet screen to the server's cashout actions. Requests go out through
 * WalletRequests, and replies to 1097 and 1098 come back through onReceivedMessage to the current
 * Callback. The constructor registers for those two actions, and dispose() both unregisters and
 * clears the callback, so nothing is reported after it.
 */
package com.lantazo.wallet.data;

import com.lantazo.utils.JsonKeys;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.request.WalletRequests;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

/**
 * The cash wallet's cashout over the server: listens for the replies to 1097 and 1098 until
 * dispose(). The screen's own action ids are kept for reference only.
 */
public class WalletActionModel implements WalletModel, ActionReceiveListener {
    private static final int[] CASHOUT_ACTIONS = {1097, 1098};

    private final int[] screenActionIds;
    private Callback callback;

    public WalletActionModel(int[] screenActionIds) {
        this.screenActionIds = screenActionIds;
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(CASHOUT_ACTIONS, this);
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void requestPaymentMethods(int cashType) {
        WalletRequests.sendCashOutMethodsRequest(cashType);
    }

    @Override
    public void sendPaymentRequest(PaymentMethod method) {
        WalletRequests.sendCashOutRequest(method);
    }

    @Override
    public void dispose() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(CASHOUT_ACTIONS, this);
        // Cleared as well, so a reply already on its way when dispose runs finds no callback and
        // is dropped.
        callback = null;
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        // Read once into a local, so a dispose on another thread between the check and the calls
        // cannot leave a null.
        Callback cb = callback;
        if (cb == null) return;
        JSONObject json = message.getJsonObject();
        boolean success = json.optBoolean(JsonKeys.success);
        // A successful 1097 carries the cashout method list and a successful 1098 carries the
        // server's message; any failure, or any other action, becomes a PaymentError.
        if (message.getAction() == 1097 && success) {
            ArrayList<PaymentMethod> methods = new ArrayList<>();
            JSONArray array = json.optJSONArray("cashoutPaymentMethods");
            for (int i = 0; array != null && i < array.length(); i++) {
                // Entries that PaymentMethod.parse returns as null are left out.
                PaymentMethod method = PaymentMethod.parse(array.optJSONObject(i));
                if (method != null) methods.add(method);
            }
            cb.onPaymentMethods(methods);
        } else if (message.getAction() == 1098 && success) {
            cb.onPaymentSuccess(json.optString("mg"));
        } else {
            PaymentError error = new PaymentError();
            error.setAction(message.getAction());
            error.setServerReasonCode(json.optInt("rc"));
            error.setServerMessage(json.optString("mg"));
            // Missing rc, mg and tmr become 0, an empty string and 0.
            error.setTimer(json.optLong("tmr"));
            cb.onError(error);
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }
}
