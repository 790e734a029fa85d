/*
 * Runs the payment flow for one invoice. It loads the methods through a PaymentMethodRepository,
 * then for each chosen method either buys directly, opens the SSL SDK screen, or asks the view to
 * confirm a wallet payment, and relays outcomes to the view and the PaymentCompleteListener. Two
 * inner callbacks bring results back: PaymentMethodsCallback delivers the list, and
 * PaymentActionCallback handles buy, pre-check, error and success events. showGatewayFlow and
 * creditedAmount are shared between the selection path and those callbacks. loadPaymentMethods
 * must run before a selection or wallet payment, because it sets the types they read.
 */
package com.lantazo.wallet.payment.gateway;

import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.interfacetype.PaymentInterface;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.payment.PaymentLauncher;
import com.lantazo.wallet.payment.model.PaymentGateway;
import com.lantazo.wallet.payment.model.PaymentResult;
import com.lantazo.wallet.payment.model.PaymentType;
import com.lantazo.wallet.payment.repository.PaymentActionCallbacks;
import com.lantazo.wallet.payment.repository.PaymentCompletionRepositoryImpl;
import com.lantazo.wallet.payment.repository.PaymentMethodRepository;
import com.lantazo.wallet.payment.repository.PaymentRepository;
import com.lantazo.wallet.payment.repository.WalletPaymentHandler;
import com.lantazo.wallet.payment.repository.WalletPaymentRepositoryImpl;

import java.util.List;

public class PaymentPresenterImpl implements PaymentPresenter {
    PaymentRepository productPurchaser;
    PaymentMethodRepository paymentMethodRepository;
    PaymentView view;
    private PaymentCompleteListener paymentCompleteListener;
    PaymentMethodsCallback loadedCallback;
    PaymentActionCallback actionCallback;
    private List<PaymentMethod> paymentMethodList;
    /**
     * Not reset per selection. If the gateway or bundle type matches no case below, the previous
     * value decides the route.
     */
    private boolean useSdk;
    private PaymentMethod selectedPaymentMethod;
    WalletPaymentHandler walletPaymentHandler;
    private double creditedAmount;
    private long buyerId;
    private long invoiceId;
    private WalletUtils.PaymentType paymentApiType;
    private PaymentInterface paymentInterfaceType;
    private PaymentType coinBundleType;
    /**
     * Cleared when a non-default payment interface pays through the wallet path. It is set back to
     * true whenever a payment method is selected, so a later gateway choice routes again.
     */
    boolean showGatewayFlow = true;
    /**
     * Holds the name of the bundle type from the last selection and is sent with each direct
     * purchase.
     */
    private String purchaseType = "";

    // The invoice id is the one sent with wallet and gateway payments.
    public PaymentPresenterImpl(PaymentView view, PaymentMethodRepository paymentRepository, long invoiceId, long buyerId, double price) {
        loadedCallback = new PaymentMethodsCallback();
        actionCallback = new PaymentActionCallback();
        // Both repositories report through the same actionCallback, so buy, error and success
        // events all arrive in PaymentActionCallback.
        productPurchaser = new PaymentCompletionRepositoryImpl(view.getActivity(), actionCallback);
        walletPaymentHandler = new WalletPaymentRepositoryImpl(actionCallback);
        this.view = view;
        paymentMethodRepository = paymentRepository;
        this.invoiceId = invoiceId;
        this.buyerId = buyerId;
        this.creditedAmount = price;
    }

    @Override
    public void dispose() {
        paymentMethodRepository.dispose();
        productPurchaser.dispose();
        walletPaymentHandler.dispose();
    }

    @Override
    public void loadPaymentMethods(PaymentType coinBundleType, WalletUtils.PaymentType paymentApiType, PaymentInterface paymentInterfaceType) {
        this.coinBundleType = coinBundleType;
        this.paymentApiType = paymentApiType;
        this.paymentInterfaceType = paymentInterfaceType;
        // Requires a non-null coinBundleType; its value selects which methods are fetched, and the
        // result arrives in loadedCallback.
        paymentMethodRepository.getPaymemtMethods(coinBundleType.getValue(), loadedCallback);
    }

    @Override
    public void notifyPaymentCompleted(PaymentResult paymentResult) {
        if (paymentCompleteListener != null) {
            paymentCompleteListener.onSuccess(paymentResult);
        }
    }

    @Override
    public void notifyPaymentCompletedFailure(PaymentError error) {
        if (paymentCompleteListener != null) {
            paymentCompleteListener.onFailure(error);
        }
    }

    @Override
    public void paymentCompleteUsingWallet(int paymentType, boolean showProgess) {
        // A cash wallet payment with showProgess true only runs the pre-check. Its result returns
        // through onCashBackPreRequisiteChecked to view.cashWalletPreRequisiteChecked, which calls
        // back here with false.
        if (paymentType == PaymentGateway.CASH_WALLET.getValue() && showProgess) {
            walletPaymentHandler.cashWalletPreRequeCheck(creditedAmount);
        } else {
            if (paymentInterfaceType == PaymentInterface.DEFAULT) {
                walletPaymentHandler.paymentCompleteUsingWallet(invoiceId, paymentType);
            } else {
                // Cleared so that onBuyProduct shows the balance message as a success instead of
                // routing to a gateway again.
                showGatewayFlow = false;
                productPurchaser.buyProduct(invoiceId, selectedPaymentMethod, creditedAmount, purchaseType, paymentInterfaceType);
            }
        }
    }

    @Override
    public void paymentSelected(PaymentMethod paymentObject, PaymentType coinBundleType) {
        // The null check below covers codes that map to no gateway.
        PaymentGateway gateway = PaymentGateway.valueOf(paymentObject.getGatewayType());
        selectedPaymentMethod = paymentObject;
        // Reset on each selection, so a direct purchase made here is routed again in onBuyProduct.
        showGatewayFlow = true;
        if (gateway != null) {
            switch (gateway) {
                case CASH_WALLET:
                case GOLD_COIN:
                    useSdk = false;
                    break;
                case SSL_WIRELESS_BANGLADESH:
                case BANK_ACCOUNT:
                case BKASH:
                    // For example, BKASH with COUPON_PURCHASE buys directly and is later routed by
                    // onBuyProduct, while BKASH with MARKET_PLACE goes straight to routePayment
                    // and opens the SDK screen.
                    switch (coinBundleType) {
                        case BUY_INVESTMENT:
                        case INVESTMENT_EXCHANGE:
                        case INVESTMENT_CASHOUT:
                        case AGENT_REGISTRATION:
                        case MEMBER_OFFER:
                        case COUPON_PURCHASE:
                            useSdk = true;
                            break;
                        case MARKET_PLACE:
                            useSdk = false;
                            break;
                    }
                    break;
            }
        }
        purchaseType = coinBundleType.name();
        if (useSdk) {
            productPurchaser.buyProduct(invoiceId, selectedPaymentMethod, creditedAmount, purchaseType, paymentInterfaceType);
        } else {
            routePayment(paymentObject.getGatewayType(), invoiceId + "");
        }
    }

    public void setPaymentMethodList(List<PaymentMethod> paymentMethodList) {
        this.paymentMethodList = paymentMethodList;
    }

    @Override
    public void setPrice(double price) {
        this.creditedAmount = price;
    }

    @Override
    public void setupPaymentCompleteListener(PaymentCompleteListener paymentCompleteListener) {
        this.paymentCompleteListener = paymentCompleteListener;
    }

    /**
     * Wallet gateways only ask the view for confirmation. The three gateway types open the SDK
     * screen with the current creditedAmount and report back through actionCallback.
     */
    private void routePayment(int paymentType, String invoiceId) {
        PaymentGateway gateway = PaymentGateway.valueOf(paymentType);
        if (gateway != null) {
            switch (gateway) {
                case CASH_WALLET:
                    view.showWalletConfirmation(PaymentGateway.CASH_WALLET.getValue());
                    break;
                case GOLD_COIN:
                    view.showWalletConfirmation(PaymentGateway.GOLD_COIN.getValue());
                    break;
                case SSL_WIRELESS_BANGLADESH:
                case BANK_ACCOUNT:
                case BKASH:
                    PaymentLauncher.openSslSDKPaymentScreen(view.getViewContext(), invoiceId, creditedAmount, paymentApiType, paymentInterfaceType, actionCallback);
                    break;
            }
        }
    }

    /**
     * Stores the delivered list and passes it to the view together with the offline flag.
     */
    private class PaymentMethodsCallback implements PaymentMethodRepository.PaymentMethodCallback {
        @Override
        public void onSuccess(List<PaymentMethod> list, boolean isOffline) {
            setPaymentMethodList(list);
            view.showPaymentMethods(paymentMethodList, isOffline);
        }
    }

    private class PaymentActionCallback implements PaymentActionCallbacks.PaymentActionListener {
        @Override
        public void onBuyProduct(int value, String invoiceId, double amount, String balanceInfoMessage) {
            // The amount reported for the purchase replaces creditedAmount, so any routing and
            // later wallet calls use it.
            creditedAmount = amount;
            // True after a selection, so the reported gateway value is routed. False after a
            // non-default wallet purchase, which counts as finished.
            if (showGatewayFlow) {
                routePayment(value, invoiceId);
            } else {
                PaymentResult result = new PaymentResult();
                result.setMessage(balanceInfoMessage);
                view.showPaymentSuccess(result);
            }
        }

        @Override
        public void onCashBackPreRequisiteChecked(boolean status, String message) {
            view.cashWalletPreRequisiteChecked(status, message);
        }

        @Override
        public void onError(PaymentError error) {
            view.showPaymentFailure(error);
        }

        @Override
        public void onSuccess(PaymentResult result) {
            view.showPaymentSuccess(result);
        }
    }
}
