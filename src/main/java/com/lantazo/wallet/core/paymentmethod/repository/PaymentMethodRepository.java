/*
 * Talks to the wallet server about payout accounts and converts between PaymentMethod subclasses
 * and JSON. The constructor registers for the given action ids and dispose() removes them, so the
 * owner must call it. An add is tracked by its packet id in two maps until its reply comes back; a
 * list request keeps a single listener. Replies move to the main thread before handleReply
 * dispatches on the action id. getSupportedPaymentMethods answers at once, without the server.
 */
package com.lantazo.wallet.core.paymentmethod.repository;

import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ServerUrls;
import com.lantazo.wallet.core.data.remote.model.PaymentMethodType;
import com.lantazo.wallet.core.paymentmethod.model.MobileBankingAccount;
import com.lantazo.wallet.core.paymentmethod.model.PaypalAccount;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.exchange.domain.core.usecase.callback.ResponseCallback;
import com.lantazo.wallet.exchange.paymentmethod.data.PaymentMethodsDataSource;
import com.lantazo.wallet.exchange.paymentmethod.model.BankAccount;
import com.lantazo.wallet.model.PaymentMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.CommunicationProvider;
import app.messaging.DataPacketQueueProcessor;
import app.messaging.packet.OutgoingPacket;

/**
 * The user's payout accounts on the wallet server: 1202 adds or updates one, 1203 lists them.
 * Listens on the given operation ids until dispose().
 */
public class PaymentMethodRepository implements ActionReceiveListener {
    public static final int ACTION_ADD = 1202;
    public static final int ACTION_LIST = 1203;

    /**
     * The same array must reach removeActionReceiveListener, so it is kept as given.
     */
    private final int[] operationIds;
    /**
     * Both maps are keyed by the packet id of an add. They are filled together before sending and
     * emptied together when the reply arrives; an add that never gets a reply stays in them.
     */
    private final Map<String, ResponseCallback<PaymentMethod, PaymentError>> pendingAdds = new HashMap<>();
    private final Map<String, PaymentMethod> pendingMethods = new HashMap<>();
    /**
     * Only the most recent listener is kept, and list replies are not matched by packet id, so
     * every list reply goes to whichever listener was set last.
     */
    private PaymentMethodsDataSource.PaymentMethodsListener listListener;

    public PaymentMethodRepository(int[] operationIds) {
        this.operationIds = operationIds;
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(operationIds, this);
    }

    public void addPaymentMethod(PaymentMethod method, ResponseCallback<PaymentMethod, PaymentError> callback) {
        try {
            String packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, ACTION_ADD);
            pakObj.put(JsonKeys.packageId, packetId);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            // toJson runs before the maps are filled, so a JSONException leaves no pending entry
            // and the callback hears of it synchronously.
            pakObj.put("paymentMethod", toJson(method));
            pendingAdds.put(packetId, callback);
            pendingMethods.put(packetId, method);
            // Entries are in the maps before the packet leaves, so a reply cannot arrive ahead of
            // them.
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(new OutgoingPacket(packetId, ACTION_ADD, 13, pakObj));
        } catch (JSONException e) {
            PaymentError error = new PaymentError();
            error.setAction(ACTION_ADD);
            error.setServerMessage(e.getMessage());
            callback.onError(error);
        }
    }

    public void getPaymentMethods(PaymentMethodsDataSource.PaymentMethodsListener listener) {
        // Stored before the packet is built; if building fails, the listener is kept but never
        // called.
        listListener = listener;
        try {
            String packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, ACTION_LIST);
            pakObj.put(JsonKeys.packageId, packetId);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(new OutgoingPacket(packetId, ACTION_LIST, 13, pakObj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Every payout type the app can add, one empty method each. */
    public void getSupportedPaymentMethods(PaymentMethodsDataSource.SupportedMethodsListener listener) {
        List<PaymentMethod> supported = new ArrayList<>();
        // Gives three entries in enum order, BANKACCOUNT, MOBILEBANKING, PAYPAL, each a plain
        // PaymentMethod rather than an account subclass, and calls back before returning.
        for (PaymentMethodType type : PaymentMethodType.values()) {
            PaymentMethod method = new PaymentMethod();
            method.setPaymentMethodType(type);
            supported.add(method);
        }
        listener.onSuccess(supported);
    }

    public void dispose() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(operationIds, this);
    }

    /** Replies arrive on the receiving thread; the callbacks touch views, so they run on the main thread. */
    @Override
    public void onReceivedMessage(final ServerMessage message) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleReply(message);
            }
        });
    }

    /**
     * Runs on the main thread; a reply with any action other than 1202 or 1203 matches no case and
     * is ignored.
     */
    private void handleReply(ServerMessage message) {
        JSONObject json = message.getJsonObject();
        switch (message.getAction()) {
            case ACTION_ADD: {
                // Removing from both maps pairs the callback with the method that was sent; a
                // reply whose packet id is unknown or already answered finds no callback and is
                // ignored.
                ResponseCallback<PaymentMethod, PaymentError> callback = pendingAdds.remove(message.getClientPacketID());
                PaymentMethod method = pendingMethods.remove(message.getClientPacketID());
                if (callback == null) return;
                if (json.optBoolean(JsonKeys.success)) {
                    // The server's id overwrites the one sent, or the sent id stays when the reply
                    // has none; the caller's own object is changed and handed back.
                    method.setId(json.optInt("id", method.getId()));
                    callback.onSuccess(method);
                } else {
                    PaymentError error = new PaymentError();
                    error.setAction(ACTION_ADD);
                    // Missing rc and mg fields become 0 and an empty string.
                    error.setServerReasonCode(json.optInt("rc"));
                    error.setServerMessage(json.optString("mg"));
                    callback.onError(error);
                }
                break;
            }
            case ACTION_LIST: {
                // Before any list request is made, a list reply is dropped.
                if (listListener == null) return;
                if (json.optBoolean(JsonKeys.success)) {
                    List<PaymentMethod> methods = new ArrayList<>();
                    JSONArray array = json.optJSONArray("paymentMethods");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        // fromJson returns null for entries that are not objects and for unknown
                        // types, so those are left out; a missing paymentMethods array yields an
                        // empty list.
                        PaymentMethod method = fromJson(array.optJSONObject(i));
                        if (method != null) methods.add(method);
                    }
                    listListener.onSuccess(methods);
                } else {
                    PaymentError error = new PaymentError();
                    error.setAction(ACTION_LIST);
                    error.setServerMessage(json.optString("mg"));
                    listListener.onError(error);
                }
                break;
            }
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }

    /**
     * Writes id and the type's enum name, or an empty string for a null type, then the fields of
     * whichever subclass the method is; a plain PaymentMethod gets only those two keys. For
     * example, a PaypalAccount with id 7 becomes {"id":7,"type":"PAYPAL",...,"update":false}.
     * org.json drops a key whose value is null, so unset strings are left out.
     */
    static JSONObject toJson(PaymentMethod method) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", method.getId());
        obj.put("type", method.getPaymentMethodType() == null ? "" : method.getPaymentMethodType().name());
        if (method instanceof PaypalAccount) {
            PaypalAccount p = (PaypalAccount) method;
            obj.put("paypalEmail", p.getPaypalEmailAddress());
            obj.put("email", p.getEmailAddress());
            obj.put("verifiedPhone", p.getVerifiedPhoneNumber());
            obj.put("altPhone", p.getAlternatePhoneNumber());
            obj.put("update", p.isUpdate());
        } else if (method instanceof MobileBankingAccount) {
            MobileBankingAccount m = (MobileBankingAccount) method;
            obj.put("accountNumber", m.getAccountNumber());
            obj.put("paymentSystem", m.getPaymentSystem());
            obj.put("country", m.getCountryName());
            obj.put("update", m.isUpdate());
        } else if (method instanceof BankAccount) {
            BankAccount b = (BankAccount) method;
            obj.put("accountName", b.getAccountName());
            obj.put("accountNumber", b.getAccountNumber());
            obj.put("swift", b.getSwiftOrRoutingNumber());
            obj.put("bankName", b.getBankName());
            obj.put("bankAddress", b.getBankAddress());
            obj.put("country", b.getCountry());
            obj.put("iban", b.getIbanNumber());
            obj.put("update", b.isUpdate());
        }
        return obj;
    }

    /**
     * Picks the subclass from the type string, which must equal one of the three enum names
     * exactly; a null object, a missing type or any other value gives null. Missing strings come
     * back empty and a missing id as 0; the update flag is not read.
     */
    static PaymentMethod fromJson(JSONObject obj) {
        if (obj == null) return null;
        PaymentMethod method;
        String type = obj.optString("type");
        if (PaymentMethodType.PAYPAL.name().equals(type)) {
            PaypalAccount p = new PaypalAccount();
            p.setPaypalEmailAddress(obj.optString("paypalEmail"));
            p.setEmailAddress(obj.optString("email"));
            p.setVerifiedPhoneNumber(obj.optString("verifiedPhone"));
            p.setAlternatePhoneNumber(obj.optString("altPhone"));
            method = p;
        } else if (PaymentMethodType.MOBILEBANKING.name().equals(type)) {
            MobileBankingAccount m = new MobileBankingAccount();
            m.setAccountNumber(obj.optString("accountNumber"));
            m.setPaymentSystem(obj.optString("paymentSystem"));
            m.setCountryName(obj.optString("country"));
            method = m;
        } else if (PaymentMethodType.BANKACCOUNT.name().equals(type)) {
            BankAccount b = new BankAccount();
            b.setAccountName(obj.optString("accountName"));
            b.setAccountNumber(obj.optString("accountNumber"));
            b.setSwiftOrRoutingNumber(obj.optString("swift"));
            b.setBankName(obj.optString("bankName"));
            b.setBankAddress(obj.optString("bankAddress"));
            b.setCountry(obj.optString("country"));
            b.setIbanNumber(obj.optString("iban"));
            method = b;
        } else {
            return null;
        }
        // valueOf cannot throw here, because the branches above already matched the name.
        method.setPaymentMethodType(PaymentMethodType.valueOf(type));
        method.setId(obj.optInt("id"));
        return method;
    }
}
