/*
 * Starts SSLCommerz mobile-banking payments through three overloads. The first builds a
 * PaymentRequest from loose values and delegates to the second; the other two differ only in
 * whether outcomes go to a PaymentActionListener or a PaymentCompleteListener. Each call uses a
 * fresh MobileBankingPaymentTask, so no task state carries over between payments.
 */
package com.lantazo.wallet.payment;

import android.content.Context;

import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.interfacetype.PaymentInterface;
import com.lantazo.wallet.payment.gateway.MobileBankingPaymentTask;
import com.lantazo.wallet.payment.gateway.PaymentCompleteListener;
import com.lantazo.wallet.payment.model.PaymentRequest;
import com.lantazo.wallet.payment.repository.PaymentActionCallbacks;

public class PaymentLauncher {

    public static void openSslSDKPaymentScreen(final Context context, final String transactionId, final double totalPayableAmount
            , WalletUtils.PaymentType paymentAPIType, final PaymentInterface paymentInterface, final PaymentActionCallbacks.PaymentActionListener errorListener) {

        // The PaymentRequest constructor preloads the stored store credentials; only the
        // transaction id, amount, API type and interface are set here.
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.setTransactionId(transactionId);
        paymentRequest.setTotalAmount(totalPayableAmount);
        paymentRequest.setPaymentAPIType(paymentAPIType);
        paymentRequest.setPaymentInterface(paymentInterface);

        openSslSDKPaymentScreen(context, paymentRequest, errorListener);
    }

    /**
     * Errors go to errorListener; on success the task sends the validation request itself and does
     * not call this listener.
     */
    public static void openSslSDKPaymentScreen(final Context context,
                                               final PaymentRequest paymentRequest,
                                               final PaymentActionCallbacks.PaymentActionListener errorListener) {

        MobileBankingPaymentTask paymentTask = new MobileBankingPaymentTask();
        paymentTask.completePaymentUsingMobileBanking(context, paymentRequest, errorListener);

    }

    public static void openSslSDKPaymentScreen(final Context context,
                                               final PaymentRequest paymentRequest,
                                               final PaymentCompleteListener paymentCompleteListener) {

        MobileBankingPaymentTask paymentTask = new MobileBankingPaymentTask();
        paymentTask.completePaymentUsingMobileBanking(context, paymentRequest, paymentCompleteListener);

    }
}
