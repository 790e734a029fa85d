/*
 * Declares the operations behind the payment-method screen. They load methods for a payment type,
 * API type and interface, and react to a chosen method or a wallet payment by group id. They also
 * carry the price, pass success or failure to the PaymentCompleteListener they are given, and end
 * with dispose.
 */
package com.lantazo.wallet.payment.gateway;

import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.interfacetype.PaymentInterface;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.payment.model.PaymentResult;
import com.lantazo.wallet.payment.model.PaymentType;

public interface PaymentPresenter {

    void loadPaymentMethods(PaymentType paymentType, WalletUtils.PaymentType paymentApiType, PaymentInterface paymentInterface);

    void paymentCompleteUsingWallet(int paymentGroupId, boolean isWalletPayment);

    void paymentSelected(PaymentMethod paymentMethod, PaymentType paymentType);

    void notifyPaymentCompleted(PaymentResult paymentResult);

    void notifyPaymentCompletedFailure(PaymentError paymentError);

    void setPrice(double price);

    void setupPaymentCompleteListener(PaymentCompleteListener paymentCompleteListener);

    void dispose();
}
