/*
 * Requests one page of coin exchange history from the server and hands the parsed entries to a
 * Listener. The constructor registers for replies to 1204 with DataPacketQueueProcessor, and
 * dispose() removes that registration, so an owner must call dispose() when done. load() stores a
 * fresh packet id, and onReceivedMessage accepts only the reply carrying that id. After a newer
 * load, replies to older ones are therefore dropped.
 */
package com.lantazo.wallet.coinexchange.exchangehistory.presentation;

import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ServerUrls;
import com.lantazo.wallet.domain.exchange.model.ExchangeItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.CommunicationProvider;
import app.messaging.DataPacketQueueProcessor;
import app.messaging.packet.OutgoingPacket;

/** Pages of the user's coin exchange history (1204); type 1 is buying, 2 selling. */
public class ExchangeHistoryRepository implements ActionReceiveListener {
    public static final int ACTION_HISTORY = 1204;
    private static final int[] ACTIONS = {ACTION_HISTORY};

    public interface Listener {
        void onHistory(ArrayList<ExchangeItem> items, boolean failed);
    }

    private final int type;
    private final Listener listener;
    private String packetId = "";

    public ExchangeHistoryRepository(int type, Listener listener) {
        this.type = type;
        this.listener = listener;
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(ACTIONS, this);
    }

    public void load(int start, int limit) {
        try {
            packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, ACTION_HISTORY);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put(JsonKeys.packageId, packetId);
            pakObj.put("type", type);
            pakObj.put("st", start);
            pakObj.put("lmt", limit);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(new OutgoingPacket(packetId, ACTION_HISTORY, 13, pakObj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void dispose() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(ACTIONS, this);
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        // Matching on the stored id discards replies to other requests with the same action.
        if (!packetId.equals(message.getClientPacketID())) return;
        JSONObject json = message.getJsonObject();
        ArrayList<ExchangeItem> items = new ArrayList<>();
        JSONArray array = json.optJSONArray("exchangeList");
        // A missing exchangeList gives an empty list, and entries that are not objects are
        // skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) items.add(ExchangeItem.parse(obj));
        }
        // The listener runs on whatever thread called onReceivedMessage. failed is true whenever
        // success is missing or false, and the parsed items are passed even then.
        listener.onHistory(items, !json.optBoolean(JsonKeys.success));
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }
}
