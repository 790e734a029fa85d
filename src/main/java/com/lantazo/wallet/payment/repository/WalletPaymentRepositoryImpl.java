/*
 * Pays for a payment activity from the gold-coin or cash wallet and checks cash-wallet
 * prerequisites, using server actions 1105, 1103 and 1106. Each public request method builds a
 * JSON packet and sends it through the CommunicationProvider without waiting for a result. Replies
 * reach onReceivedMessage because the constructor registers the instance for all three codes, and
 * they are forwarded to the PaymentActionListener until dispose removes the registration.
 */
package com.lantazo.wallet.payment.repository;

import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ServerUrls;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.payment.PaymentParser;
import com.lantazo.wallet.payment.model.PaymentGateway;
import com.lantazo.wallet.payment.model.PaymentResult;

import app.messaging.ActionReceiveListener;
import app.messaging.CommunicationProvider;
import app.messaging.DataPacketQueueProcessor;
import app.messaging.packet.OutgoingPacket;
import app.core.model.ServerMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPaymentRepositoryImpl implements WalletPaymentHandler, ActionReceiveListener {
    String logTag = "WalletPaymentCompletionRepositoryImp";
    int[] actionCodes = {1103, 1105, 1106};
    PaymentActionCallbacks.PaymentActionListener callback;

    public WalletPaymentRepositoryImpl(PaymentActionCallbacks.PaymentActionListener callback) {
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        this.callback = callback;
    }

    @Override
    public void paymentCompleteUsingWallet(long paymentActivityId, int paymentType) {
        // If building the packet hit a JSONException, the returned null is passed to the sender
        // unchanged.
        OutgoingPacket packet = createWalletPaymentPacket(paymentActivityId, paymentType);
        CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(packet);
    }

    @Override
    public void cashWalletPreRequeCheck(double totalAmount) {
        OutgoingPacket packet = createCashWalletCheckPacket(totalAmount);
        CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(packet);
    }

    // method to check cash wallet account.
    private OutgoingPacket createCashWalletCheckPacket(double totalAmount) {
        OutgoingPacket outgoingPacket = null;
        try {
            String pakId = SettingsConstants.getRandromPacketId();
            JSONObject data = new JSONObject();
            data.put(JsonKeys.action, 1106);
            data.put(JsonKeys.senderId, ServerUrls.getSessionId());
            data.put(JsonKeys.packageId, pakId);
            // "prc" carries the total amount to be checked against the cash wallet.
            data.put("prc", totalAmount);
            outgoingPacket = new OutgoingPacket(pakId, 1106, 11, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return outgoingPacket;
    }

    @Override
    public void dispose() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        // This handler has no try/catch, so an exception from reading or parsing a reply
        // propagates back to the dispatcher and no onError is sent.
        JSONObject jsonObject = message.getJsonObject();
        ShareHelper.debugLog(logTag, jsonObject.toString());
        switch (message.getAction()) {
            // Gold-coin (1105) and cash-wallet (1103) payment replies share one handling path.
            case 1105:
            case 1103: {
                if (jsonObject.optBoolean(JsonKeys.success)) {
                    PaymentResult result = PaymentParser.parseComplete(jsonObject);
                    callback.onSuccess(result);
                } else {
                    PaymentError paymentError = new PaymentError();
                    paymentError.setServerMessage(jsonObject.optString("mg"));
                    callback.onError(paymentError);
                }
                break;
            }
            case 1106: {
                if (jsonObject.optBoolean(JsonKeys.success)) {
                    // Only the presence of "dilog" decides the flag, so a present but empty value
                    // still gives true with empty text.
                    if (jsonObject.has("dilog")) {
                        callback.onCashBackPreRequisiteChecked(true, "" + jsonObject.optString("dilog"));
                    } else {
                        callback.onCashBackPreRequisiteChecked(false, "");
                    }
                } else {
                    PaymentError paymentError = new PaymentError();
                    paymentError.setServerMessage(jsonObject.optString("mg"));
                    callback.onError(paymentError);
                }
            }
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {

    }

    // call to start payment using cash wallet/gold wallet.
    private OutgoingPacket createWalletPaymentPacket(long paymentActivityId, int paymentType) {
        OutgoingPacket outgoingPacket = null;
        try {
            String pakId = SettingsConstants.getRandromPacketId();
            JSONObject data = new JSONObject();
            // Stays 0 when paymentType is neither GOLD_COIN nor CASH_WALLET; the packet is still
            // built and sent with action 0, which is not among the registered reply codes.
            int action = 0;
            if (paymentType == PaymentGateway.GOLD_COIN.getValue()) {
                action = 1105;
            } else if (paymentType == PaymentGateway.CASH_WALLET.getValue()) {
                action = 1103;
            }
            data.put(JsonKeys.action, action);
            data.put(JsonKeys.senderId, ServerUrls.getSessionId());
            data.put(JsonKeys.packageId, pakId);
            // The payment activity id travels under the identifier key so the server can tie the
            // wallet payment to it.
            data.put(JsonKeys.identifier, paymentActivityId);
            outgoingPacket = new OutgoingPacket(pakId, action, 4, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return outgoingPacket;
    }
}
