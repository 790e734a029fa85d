/*
 * Sends product purchase requests and turns the server's replies for actions 1215, 1102, 526, 530
 * and 540 into calls on a PaymentActionListener. The constructor registers the instance with the
 * shared DataPacketQueueProcessor for exactly those codes, and dispose removes it, so replies keep
 * arriving until dispose is called. buyProduct checks connectivity and picks one of two
 * WalletRequests senders depending on the PaymentInterface. Replies 526 and 530 are handled on the
 * UI thread of the held activity and end in onBuyProduct or onError. Replies 1102 and 1215 first
 * post a move-to-front of the activity, then report onSuccess or onError on the delivering thread,
 * and 540 does the same without the move-to-front.
 */
package com.lantazo.wallet.payment.repository;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.interfacetype.PaymentInterface;
import com.lantazo.wallet.request.WalletRequests;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.payment.PaymentParser;
import com.lantazo.wallet.payment.model.PaymentGateway;
import com.lantazo.wallet.payment.model.PaymentResult;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import org.json.JSONObject;

public class PaymentCompletionRepositoryImpl implements PaymentRepository, ActionReceiveListener {
    String logTag = "PaymentCompletionRepositoryImpl";
    /**
     * The same array is passed to both add and remove, so every action the switch below handles
     * must be listed here or its replies are never delivered.
     */
    int[] actionCodes = {1215, 1102, 526, 530, 540};
    PaymentActionCallbacks.PaymentActionListener callback;
    /**
     * Used for runOnUiThread and moveToFront; if it is null when a 526, 530, 1102 or 1215 reply
     * arrives, the resulting exception is caught and reported as a bare onError.
     */
    Activity activity;

    public PaymentCompletionRepositoryImpl(Activity activity, @NonNull PaymentActionCallbacks.PaymentActionListener callback) {
        this.activity = activity;
        this.callback = callback;
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
    }

    @Override
    public void buyProduct(long productId, PaymentMethod method, double amount, String ringId, PaymentInterface paymentInterface) {
        // With no connection only a toast is shown and nothing is sent, so the listener receives
        // no callback for this call.
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // A null method sends nothing and gives no feedback at all.
        if (method != null) {
            // Coupon purchases ignore amount and ringId and send a fixed description, a null value
            // and 0L instead; every other interface forwards amount and ringId.
            if (paymentInterface != PaymentInterface.PURCHASE_COUPON) {
                WalletRequests.sendBuyCommonProducts(productId, method.getGatewayType(), amount, paymentInterface.getValue(), ringId);
            } else {
                WalletRequests.sendBuyAnyProducts(productId, method.getGatewayType(), PaymentInterface.PURCHASE_COUPON.getValue(), "Purchase for Coupon", null, 0L);
            }
        }
    }

    @Override
    public void dispose() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        // Any exception while handling a reply is caught below, logged and reported to the
        // listener as an error.
        try {
            JSONObject jsonObject = message.getJsonObject();
            ShareHelper.debugLog(logTag, jsonObject.toString());
            switch (message.getAction()) {
                case 530: {
                    // Read before posting so the runnable captures the values; optString gives ""
                    // when "mg" is missing.
                    String msg = jsonObject.optString("mg");
                    // optInt yields 0 when the key is missing, and that 0 is passed on as the
                    // method type.
                    final int pType = jsonObject.optInt(JsonKeys.paymentMethodTypeId);
                    // The runnable runs later on the UI thread, so exceptions thrown inside it are
                    // not caught by the surrounding try and never reach onError.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // These two replies read their success flag from the literal key
                            // "sucs" rather than from JsonKeys.success.
                            if (jsonObject.optBoolean("sucs")) {
                                // A non-empty server message is toasted for every gateway except
                                // SSL_WIRELESS_BANGLADESH; the callback receives msg either way.
                                if (!TextUtils.isEmpty(msg) && PaymentGateway.valueOf(pType) != PaymentGateway.SSL_WIRELESS_BANGLADESH) {
                                    Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                                String tranId = jsonObject.optString(JsonKeys.tranId);
                                // optDouble returns NaN when the amount key is absent, and NaN is
                                // handed to onBuyProduct unchanged.
                                double cashAmount = jsonObject.optDouble(JsonKeys.cashAmnt);
                                callback.onBuyProduct(pType, tranId, cashAmount, msg);
                            } else {
                                PaymentError paymentError = new PaymentError();
                                paymentError.setServerMessage(msg);
                                callback.onError(paymentError);
                            }
                        }
                    });
                    break;
                }
                case 540: {
                    // Handled entirely on the delivering thread, with no UI posting and no
                    // move-to-front.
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
                case 1102: {
                    boolean succeeded = jsonObject.optBoolean(JsonKeys.success);
                    // Only the move-to-front is posted; the callback below runs at once on the
                    // delivering thread without waiting for it, and a failure while moving to
                    // front is only logged.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AppUtils.moveToFront(activity);
                            } catch (Exception e) {
                                ShareHelper.printStackTrace(logTag, e);
                            }
                        }
                    });
                    if (succeeded) {
                        PaymentResult result = PaymentParser.parseComplete(jsonObject);
                        callback.onSuccess(result);
                    } else {
                        PaymentError paymentError = new PaymentError();
                        paymentError.setServerMessage(jsonObject.optString("mg"));
                        callback.onError(paymentError);
                    }
                    break;
                }
                // Same handling as 1102.
                case 1215: {
                    boolean succeeded = jsonObject.optBoolean(JsonKeys.success);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AppUtils.moveToFront(activity);
                            } catch (Exception e) {
                                ShareHelper.printStackTrace(logTag, e);
                            }
                        }
                    });
                    if (succeeded) {
                        PaymentResult result = PaymentParser.parseComplete(jsonObject);
                        callback.onSuccess(result);
                    } else {
                        PaymentError paymentError = new PaymentError();
                        paymentError.setServerMessage(jsonObject.optString("mg"));
                        callback.onError(paymentError);
                    }
                    break;
                }
                // Same handling as 530, including the "sucs" key and the gateway check on the
                // toast.
                case 526: {
                    String msg = jsonObject.optString("mg");
                    final int pType = jsonObject.optInt(JsonKeys.paymentMethodTypeId);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (jsonObject.optBoolean("sucs")) {
                                if (!TextUtils.isEmpty(msg) && PaymentGateway.valueOf(pType) != PaymentGateway.SSL_WIRELESS_BANGLADESH) {
                                    Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                                String tranId = jsonObject.optString(JsonKeys.tranId);
                                double cashAmount = jsonObject.optDouble(JsonKeys.cashAmnt);
                                callback.onBuyProduct(pType, tranId, cashAmount, msg);
                            } else {
                                PaymentError paymentError = new PaymentError();
                                paymentError.setServerMessage(msg);
                                callback.onError(paymentError);
                            }
                        }
                    });
                    break;
                }
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(logTag, e);
            // Errors reported from here carry no server message.
            callback.onError(new PaymentError());
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object object) {

    }
}
