/*
 * Fetches the list of payment methods from the server with action 1067 and hands the parsed list,
 * ordered by sort order, to a callback. The constructor registers the instance for the action
 * codes the caller supplies, so a 1067 reply is only received if 1067 is among them.
 * getPaymemtMethods stores the callback and then sends the request. Unsuccessful replies and any
 * exception while handling a reply are dropped, so the callback is then never called.
 */
package com.lantazo.wallet.payment.repository;

import androidx.annotation.NonNull;

import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ServerUrls;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.model.PaymentMethodParser;

import app.messaging.ActionReceiveListener;
import app.messaging.CommunicationProvider;
import app.messaging.DataPacketQueueProcessor;
import app.messaging.packet.OutgoingPacket;
import app.core.model.ServerMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethodListFetcher implements PaymentMethodRepository, ActionReceiveListener {
    private int[] actionCodes;
    private int paymentType;
    /**
     * Replaced on every getPaymemtMethods call, so only the most recent caller receives a reply; a
     * reply arriving before the first call throws inside the handler and is swallowed.
     */
    private PaymentMethodRepository.PaymentMethodCallback callback;

    public PaymentMethodListFetcher(int[] actionCodes, int paymentType) {
        this.actionCodes = actionCodes;
        this.paymentType = paymentType;
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
    }


    @Override
    public void dispose() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
    }

    @Override
    public void getPaymemtMethods(int purpose, @NonNull PaymentMethodRepository.PaymentMethodCallback callback) {
        this.callback = callback;
        requestPaymentMethods(purpose);
    }
    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            JSONObject jsonObject = message.getJsonObject();
            switch (message.getAction()) {
                case 1067: {
                    if (jsonObject.optBoolean(JsonKeys.success)) {
                        PaymentMethodParser parser = new PaymentMethodParser();
                        // Defaults to true when the server omits "marketEnable".
                        boolean marketEnable = jsonObject.optBoolean("marketEnable", true);
                        ArrayList<PaymentMethod> list = parser.parsePaymentMethodList(jsonObject);
                        sortByOrder(list);
                        callback.onSuccess(list, marketEnable);
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }

    private void requestPaymentMethods(int userPurpose) {
        try {
            String pakId = SettingsConstants.getRandromPacketId();
            JSONObject data = new JSONObject();
            data.put(JsonKeys.action, 1067);
            data.put(JsonKeys.packageId, pakId);
            data.put(JsonKeys.promoValue, WalletUtils.walletCode);
            data.put(JsonKeys.device, 2);
            data.put(JsonKeys.senderId, ServerUrls.getSessionId());
            data.put(WalletUtils.cnBonusTypeKey, userPurpose);
            // The "pType" field is sent only for payment type 30; for any other type it is left
            // out.
            if (paymentType == 30)
                data.put("pType", paymentType);
            OutgoingPacket packet = new OutgoingPacket(pakId, 1067, 5, data);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(packet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts in place in ascending sort order; Collections.sort is stable, so methods with equal
     * sort orders keep the order the parser produced.
     */
    private void sortByOrder(List<PaymentMethod> paymentMethods) {
        Collections.sort(paymentMethods, new SortOrderComparator());
    }

    class SortOrderComparator implements Comparator<PaymentMethod> {
        @Override
        public int compare(PaymentMethod o1, PaymentMethod o2) {
            // Integer.compare cannot overflow, unlike subtracting the two orders, which for
            // Integer.MIN_VALUE minus 1 would wrap and reverse the result.
            return Integer.compare(o1.getSortOrder(), o2.getSortOrder());
        }
    }
}
