/*
 * Turns a save request into a 4076 packet and matches the server's answer back to it.
 * saveShippingAddress keeps the address, the callback and the packet id, replacing any earlier
 * ones, so only the answer to the newest save is delivered. On success the kept address object
 * itself gets the server's id and is passed back. On failure a ServerError carries the reply's
 * "mg" text and "rc" code. After dispose the callback is gone, so a late answer is dropped.
 */
package com.lantazo.ringMarketPlace.address.data;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.MarketApi;
import com.lantazo.ringMarketPlace.buy.presentation.AddressCallback;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.ringMarketPlace.shipping.model.ShippingAddress;
import com.lantazo.utils.JsonKeys;

import app.core.model.ServerMessage;
import app.core.user.session.UserSession;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import org.json.JSONObject;

/**
 * Saves addresses with 4076 and reports the reply of the latest request ("adrsId" the saved
 * address's id). Listens from construction until dispose.
 */
public class AddressDataSource implements AddressRepository, ActionReceiveListener {
    private final int[] actions;
    /**
     * Empty until the first save; afterwards it holds the id of the newest request, which an
     * incoming reply must carry.
     */
    private String packetId = "";
    private ShippingAddress pendingAddress;
    private AddressCallback callback;

    public AddressDataSource(int[] actions) {
        this.actions = actions;
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
    }

    @Override
    public void saveShippingAddress(ShippingAddress address, AddressCallback callback) {
        this.pendingAddress = address;
        this.callback = callback;
        packetId = MarketApi.saveShippingAddress(UserSession.getInstance(App.getContext()).getUserTableId(), address);
    }

    @Override
    public void dispose() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        callback = null;
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            if (message.getAction() != 4076 || !packetId.equals(message.getClientPacketID())) {
                return;
            }
            JSONObject json = message.getJsonObject();
            // Read once so that a dispose between the check and the call cannot leave it null.
            AddressCallback current = callback;
            if (current == null) {
                return;
            }
            if (json.optBoolean(JsonKeys.success, false)) {
                // Without "adrsId" the address keeps its own id, so an edited address 42 stays 42.
                pendingAddress.setAddressId(json.optLong("adrsId", pendingAddress.getAddressId()));
                current.onAddressAddedUpdated(pendingAddress);
            } else {
                current.showErrorMessage(new ServerError(4076, json.optString("mg", ""), json.optInt("rc", 0)));
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace("AddressDataSource", e);
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }
}
