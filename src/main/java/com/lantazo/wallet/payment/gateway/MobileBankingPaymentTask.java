/*
 * Runs one SSLCommerz mobile-banking payment in up to two rounds. If the request has no store id,
 * the task registers for server action 28, sends a fetch-settings request and keeps its packet id
 * in validationId; the matching reply copies the store id and password into the request and
 * re-enters startPayment. Otherwise it configures the SDK with amount, transaction and customer
 * profile data and starts the SDK flow. Its callbacks report failures to whichever listener is set
 * and, on success, pass the validation id to a server validation request. Both rounds share the
 * context, request and listeners stored by the entry points.
 */
package com.lantazo.wallet.payment.gateway;

import android.content.Context;
import android.text.TextUtils;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.AnalyticsEvents;
import com.lantazo.utils.JsonKeys;
import com.lantazo.vendor.R;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.payment.model.PaymentRequest;
import com.lantazo.wallet.payment.repository.PaymentActionCallbacks;
import com.lantazo.wallet.request.WalletRequests;
import com.sslwireless.sslcommerzlibrary.model.initializer.SSLCCustomerInfoInitializer;
import com.sslwireless.sslcommerzlibrary.model.initializer.SSLCommerzInitialization;
import com.sslwireless.sslcommerzlibrary.model.response.SSLCTransactionInfoModel;
import com.sslwireless.sslcommerzlibrary.view.singleton.IntegrateSSLCommerz;
import com.sslwireless.sslcommerzlibrary.viewmodel.listener.SSLCTransactionResponseListener;

import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import org.json.JSONObject;

public class MobileBankingPaymentTask implements ActionReceiveListener {

    public static String TAG = "CompletePaymentTask";

    private PaymentActionCallbacks.PaymentActionListener errorListener;
    private PaymentCompleteListener callback;

    private Context context;
    private PaymentRequest paymentRequest;
    /**
     * Packet id of the pending settings request; empty means none has been sent. Once it is set,
     * startPayment skips the settings round even if the store id is still empty, so the request is
     * not sent again.
     */
    private String validationId = "";
    /**
     * Action codes this task listens for; they must match the case handled in onReceivedMessage.
     */
    private final int[] settingsActions = {28};

    public void completePaymentUsingMobileBanking(final Context context,
                                               final PaymentRequest paymentRequest,
                                               final PaymentActionCallbacks.PaymentActionListener errorListener) {

        this.context = context;
        this.paymentRequest = paymentRequest;
        this.errorListener = errorListener;

        startPayment();
    }

    @Override
    public void onReceivedMessage(ServerMessage pm) {

        int actionType = pm.getAction();
        ShareHelper.errorLog(TAG, "Received action: " + actionType);
        JSONObject jObj = pm.getJsonObject();

        boolean isSuccess;

        switch (actionType) {
            // settings response carrying the SSL store credentials
            case 28:

                try {
                    isSuccess = jObj.getBoolean(JsonKeys.success);
                    if (isSuccess) {
                        // Replies to other requests that share action 28 are ignored by comparing
                        // packet ids, without regard to case.
                        if (validationId.equalsIgnoreCase(jObj.getString(JsonKeys.packageId))) {
                            // Unregistering before re-entering ensures that later action-28
                            // replies no longer reach this task.
                            DataPacketQueueProcessor.getInstance().removeActionReceiveListener(settingsActions, this);
                            if (jObj.has("sslStrId") && paymentRequest != null) {
                                paymentRequest.setStoreId(jObj.getString("sslStrId"));
                            }
                            if (jObj.has("sslStrPss") && paymentRequest != null) {
                                paymentRequest.setStorePassword(jObj.getString("sslStrPss"));
                            }
                            // Re-entry through the error-listener overload leaves the callback
                            // field unchanged, so either listener set by the first call still
                            // receives the outcome.
                            completePaymentUsingMobileBanking(context, paymentRequest, errorListener);

                        }
                    }

                } catch (Exception e) {

                }

                break;
        }
    }

    @Override
    public void onLocalDataReceived(int requestType, Object data) {

    }

    private void startPayment() {

        // Without known store credentials, they are requested from the user's settings first
        if (TextUtils.isEmpty(paymentRequest.getStoreId()) && TextUtils.isEmpty(validationId)) {
            DataPacketQueueProcessor.getInstance().addActionReceiveListener(settingsActions, this);
            // The packet id returned by the send becomes validationId, the key the reply is
            // matched by.
            validationId = FriendRequestSender.sendFetchMySettingsRequest(PaymentRequest.class.getName(), UserSession.getInstance(context).getUserIdentity());
        } else {

            // Currency is fixed to "BDT", and isTest picks the "TESTBOX" or "LIVE" environment.
            // The request's API type must be set, since its name() is read here.
            SSLCommerzInitialization sslInitialization = new SSLCommerzInitialization(paymentRequest.getStoreId(), paymentRequest.getStorePassword(),
                    paymentRequest.getTotalAmount(), "BDT", paymentRequest.getTransactionId(), paymentRequest.getPaymentAPIType().name(),
                    paymentRequest.isTest() ? "TESTBOX" : "LIVE");

            sslInitialization.setMulti_card_name("mobilebank");

            // Each "" + prefix turns a profile value into a String, so a null value is passed as
            // the text "null".
            SSLCCustomerInfoInitializer sslCustomerInfoInitializer = new SSLCCustomerInfoInitializer(
                    UserSession.getInstance(context).getUserFullName(),
                    "" +UserSession.getInstance(context).getUserProfile().getEmail(),
                    "",
                    "",
                    "" +UserSession.getInstance(context).getUserProfile().getCurrentCity(),
                    "" +UserSession.getInstance(context).getUserProfile().getCountry(),
                    "" +UserSession.getInstance(context).getUserProfile().getMobileWithDialingCode());

            final IntegrateSSLCommerz sslCommerz = IntegrateSSLCommerz.getInstance(context);

            sslCommerz.addSSLCommerzInitialization(sslInitialization);

            sslCommerz.addCustomerInfoInitializer(sslCustomerInfoInitializer);

            sslCommerz.buildApiCall(new SSLCTransactionResponseListener() {
                @Override
                public void merchantValidationError(String merchantValidationErrorReason) {

                    // The SDK's reason is only logged; listeners get the generic can_not_process
                    // string.
                    ShareHelper.debugLog(TAG, "ValidationError " + merchantValidationErrorReason.toString());
                    PaymentError paymentError = new PaymentError();
                    paymentError.setServerMessage(context.getString(R.string.can_not_process));
                    if (errorListener != null) {
                        errorListener.onError(paymentError);
                    }
                    if (callback != null) {
                        callback.onFailure(paymentError);
                    }
                }

                @Override
                public void transactionFail(String transactionFailReason) {


                    // Analytics failures are caught so they cannot keep the error from reaching
                    // the listeners.
                    try {
                        AnalyticsEvents.getInstance().sendSSLCommerzTransactionFailEvent(transactionFailReason, paymentRequest.getTransactionId());
                    } catch (Exception ex) {
                    }

                    ShareHelper.debugLog(TAG, "Fail " + transactionFailReason);
                    PaymentError paymentError = new PaymentError();
                    // Unlike the validation error, the SDK's failure reason itself becomes the
                    // error message.
                    paymentError.setServerMessage(transactionFailReason);
                    if (errorListener != null) {
                        errorListener.onError(paymentError);
                    }
                    if (callback != null) {
                        callback.onFailure(paymentError);
                    }

                }

                @Override
                public void transactionSuccess(SSLCTransactionInfoModel successMessage) {

                    try {
                        AnalyticsEvents.getInstance().sendSSLCommerzTransactionSuccessEvent(successMessage.getValId(), paymentRequest.getTransactionId());
                    } catch (Exception ex) {
                    }

                    ShareHelper.debugLog(TAG, "Success " + successMessage.getValId());
                    // The SDK's validation id is stored on the request before the request is sent,
                    // so the server validation request carries it. Neither listener is called
                    // here; the send call's return value is registered with the session's
                    // SslPurchaseHelper together with the request.
                    paymentRequest.setValidationID(successMessage.getValId());
                    UserSession.getInstance(App.getContext()).getSslPurchaseHelper().addResponse(WalletRequests.sendSSLPaymentValidationRequest(paymentRequest), paymentRequest);
                }
            });
        }
    }

    /**
     * Same as the other entry point but stores a PaymentCompleteListener; the errorListener field
     * keeps whatever an earlier call set.
     */
    public void completePaymentUsingMobileBanking(final Context context,
                                               final PaymentRequest paymentRequest,
                                               final PaymentCompleteListener callback) {
        this.context = context;
        this.paymentRequest = paymentRequest;
        this.callback = callback;

        startPayment();
    }
}
