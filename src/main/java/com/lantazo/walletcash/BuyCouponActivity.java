/*
 * Shows a payment screen for one gift coupon passed in the launching intent: its icon and
 * formatted price, a payment-method list and an embedded payment fragment. Two server actions are
 * registered on create and removed on destroy. The reply carrying payment methods fills the
 * adapter and hides the spinner, and the purchase reply shows its message and closes the screen on
 * success. Choosing a method opens a confirmation dialog whose right button sends the buy request.
 * On each resume the account's verification state is checked, and a mobile or OTP dialog may open
 * whose result can close the activity, as a successful fragment payment also does.
 */
package com.lantazo.walletcash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.monetization.adapter.PaymentMethodAdapter;
import com.lantazo.ring.monetization.listener.PaymentMethodSelectionListener;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.helper.WalletDialogs;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.model.PaymentMethodParser;
import com.lantazo.wallet.payment.gateway.PaymentCompleteListener;
import com.lantazo.wallet.payment.gateway.PaymentMethodsFragment;
import com.lantazo.wallet.payment.model.PaymentResult;
import com.lantazo.wallet.payment.model.PaymentType;
import com.lantazo.wallet.interfacetype.PaymentInterface;
import com.lantazo.wallet.request.WalletRequests;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class BuyCouponActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {
    public String TAG = BuyCouponActivity.class.getName();
    /**
     * The same two values are the cases in onReceivedMessage, so an action added here also needs a
     * case there to be handled.
     */
    private int[] actionTypes = new int[]{532, 1067};
    public TextView titleTV;
    private ImageView backButtonIV, moreOptionIV, searchIconIV;

    /**
     * Set from the product in setupPayment; stays 0 when no product was read.
     */
    private int productId = 0;
    /**
     * Read from the intent extra "extraProductBundleDTO"; setupPayment calls methods on it, so it
     * must be non-null before setupPayment runs.
     */
    private GiftProduct productBundle;

    private RelativeLayout paymentMethodContainer;
    private PaymentMethodAdapter paymentMethodAdapter;
    private RelativeLayout buyButtonLayout;
    private TextView priceTxt;
    private ImageView couponImg;
    private ProgressBar progressBar;
    /**
     * Limits how long the progress bar stays visible while the payment-method list is awaited.
     */
    private CountDownTimer loadingTimer;

    private PaymentMethodsFragment paymentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_coupon);
        // Removed again in onDestroy, so replies for the listed actions reach onReceivedMessage
        // only while this activity exists.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionTypes, this);

        // Must run before setupPayment, which reads the product's name, price, currency and id.
        readProductFromIntent();
        initViews();
        setupPayment();
        // Depends on progressBar, loadingTimer and paymentMethodContainer, all created in
        // setupPayment.
        startLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialogs it may open return their result to onActivityResult with request code 1001
        // or 1002.
        checkOTPVerification();
        // Runs on every resume, so the spinner and timer start again unless the payment-method
        // list is already visible.
        startLoading();
    }

    @Override
    protected void onDestroy() {
        // Hides the spinner and stops the timer before teardown so no later tick touches the view.
        hideProgress();
        super.onDestroy();
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionTypes, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void readProductFromIntent() {
        if (getIntent() != null) {
            try {
                // Any exception while reading the extra is swallowed, leaving productBundle null.
                if (getIntent().hasExtra("extraProductBundleDTO")) {
                    productBundle = (GiftProduct) getIntent().getSerializableExtra("extraProductBundleDTO");
                }
            } catch (Exception e) {
            }
        }
    }

    private void initViews() {
        backButtonIV = (ImageView) findViewById(R.id.actionbar_back_selectionIV);
        backButtonIV.setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.actionbar_title);
        titleTV.setText(getResources().getString(R.string.payment));

        moreOptionIV = (ImageView) findViewById(R.id.walletMoreOptionIV);
        moreOptionIV.setVisibility(View.INVISIBLE);
        searchIconIV = (ImageView) findViewById(R.id.walletSearchIconIV);
        searchIconIV.setVisibility(View.GONE);

    }

    @Override
    public void onLocalDataReceived(int action, Object data) {

    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.actionbar_back_selectionIV) {
                this.finish();
            }
        } catch (Exception e) {
        }
    }

    private void setupPayment() {
        buyButtonLayout = findViewById(R.id.relative_buy_btn);
        priceTxt = findViewById(R.id.price_txt);
        couponImg = findViewById(R.id.coupon_img);

        // Only spaces in the product name become %20 for the icon URL; other characters are passed
        // unchanged.
        String productUrl = WalletUtils.getWalletGiftBaseUrl(productBundle.getProductName().replaceAll(" ", "%20"), WalletUtils.pngExtension);
        WalletUtils.loadProductIcon(productUrl, couponImg);
        // Example: price 5 with code USD gives "Price : 5.00 USD"; the #0.00 pattern always keeps
        // two decimals and at least one integer digit, so 0.5 becomes "0.50".
        String priceStr = "Price : " + new DecimalFormat("#0.00").format(productBundle.getProductPrice()) + " " + productBundle.getCurrencyISOCode();
        priceTxt.setText(priceStr);
        buyButtonLayout.setVisibility(View.GONE);

        // These new params replace whatever the layout set for priceTxt and center it both ways
        // inside its RelativeLayout parent.
        RelativeLayout.LayoutParams marginLayours = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayours.addRule(RelativeLayout.CENTER_HORIZONTAL);
        marginLayours.addRule(RelativeLayout.CENTER_VERTICAL);
        priceTxt.setLayoutParams(marginLayours);

        paymentMethodContainer = findViewById(R.id.relative_payment_method_container);
        // Stays hidden until a successful 1067 reply fills the adapter; startLoading uses this
        // visibility to decide whether to show the spinner.
        paymentMethodContainer.setVisibility(View.GONE);
        paymentMethodAdapter = new PaymentMethodAdapter(this);

        paymentMethodAdapter.setShowConfimationDialogLater(true);
        // The listener shows its own confirmation dialog, so no request is sent until the user
        // confirms.
        paymentMethodAdapter.addCallBackListener(new PaymentMethodSelectionListener() {
            @Override
            public void onPaymentMethodSelected(PaymentMethod _gateway) {
                if (_gateway != null && productBundle != null) {
                    DialogUtils.DialogButtonListener confirmationListener =
                            new DialogUtils.DialogButtonListener() {
                                @Override
                                public void onLeftButtonClick(View v) {
                                }

                                @Override
                                public void onRightButtonClick(View v) {
                                    proceedWithPaymentMethod(_gateway);
                                }
                            };
                    // The left (cancel) button does nothing beyond closing the dialog; the right
                    // (yes) button continues with the chosen method. The message uses the raw
                    // price rather than the formatted one, e.g. "5.0 USD", plus the gateway name.
                    DialogUtils.showDialogWithDoubleBtn(BuyCouponActivity.this,
                            getResources().getString(R.string.buy_confirmation),
                            getResources().getString(R.string.buy_coupon_confirmation_msg, productBundle.getProductPrice() + " " + productBundle.getCurrencyISOCode(), _gateway.getGatewayName()),
                            getResources().getString(R.string.cancel),
                            App.getContext().getResources().getString(R.string.yes),
                            confirmationListener,
                            true).show();
                }
            }
        });

        // The layout must contain a view with this id, or
        // progressBar is null.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Hides the progress after 15 seconds, or earlier once the connection is lost
        loadingTimer = new CountDownTimer(15000, 5000) {

            // Runs at start and about every 5 seconds; once the device is offline it hides the
            // spinner and cancels, so onFinish does not run.
            public void onTick(long millisUntilFinished) {
                if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
                    progressBar.setVisibility(View.GONE);
                    cancel();
                }
            }

            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        };

        // Falls back to 0 when no product was read.
        productId = productBundle != null ? (int) productBundle.getProductId() : 0;
        // Created after productId is set, since the id is its first argument; price and currency
        // come from the same product.
        paymentFragment = PaymentMethodsFragment.createInstance(productId, PaymentType.COUPON_PURCHASE, WalletUtils.PaymentType.COMMON_PRODUCT_PAYMENT,
                PaymentInterface.PURCHASE_COUPON,
                productBundle.getProductPrice(),
                productBundle.getCurrencyISOCode(),
                1,
                false);
        // A successful payment in the fragment closes this activity; failures are ignored.
        paymentFragment.setPaymentCompleteListenter(new CouponPaymentCompleteListener());
        addFragment(paymentFragment);
    }

    private void addFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.content_frame, fragment);
        // Lets the add go through even after the activity state has been saved, at the cost that
        // the transaction can be lost if the activity is later restored from that state.
        transaction.commitAllowingStateLoss();
    }

    private void proceedWithPaymentMethod(PaymentMethod _gateway) {
        // The gateway type string must match a PaymentGateway constant name exactly, or valueOf
        // throws.
        com.lantazo.wallet.payment.model.PaymentGateway paymentGateway = com.lantazo.wallet.payment.model.PaymentGateway.valueOf(_gateway.getGatewayType());
        View.OnClickListener cancelListener;
        if (paymentGateway != null) {
            // Every branch ends in sendPurchaseRequest with the same gateway.
            switch (paymentGateway) {
                case BANK_ACCOUNT:
                case BKASH:
                case SSL_WIRELESS_BANGLADESH:
                    cancelListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendPurchaseRequest(_gateway);
                        }
                    };
                    sendPurchaseRequest(_gateway);
                    break;
                default:
                    sendPurchaseRequest(_gateway);
                    break;
            }
        }
    }

    /**
     * Offline, a toast is shown and nothing is sent; otherwise the buy request goes out with the
     * product id and the gateway type.
     */
    private void sendPurchaseRequest(PaymentMethod _gateway) {
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }
        if (_gateway != null) {
            WalletRequests.sendBuyAnyProducts(productBundle.getProductId(), _gateway.getGatewayType(), PaymentInterface.PURCHASE_COUPON.getValue(), "Purchase for Coupon", null, 0);
        }
    }

    // Asks for mobile registration or OTP verification when the account is not verified yet
    private boolean checkOTPVerification() {
        // Only 2 and 1 open a dialog and return false; any other value counts as verified and
        // returns true.
        int verificationID = WalletUtils.isOTPVerified();
        ShareHelper.debugLog(TAG, "checkOTPVerification == " + verificationID);
        if (verificationID == 2) {
            WalletDialogs.showMobileVerificationDialog(this, null, 1001, true);
            return false;
        } else if (verificationID == 1) {
            WalletDialogs.showOTPVerificationDialog(this, null, 1002, true);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.debugLog(TAG, "coin fragment onActivityResult -- " + requestCode + " res " + resultCode);

        // After an OK from either verification dialog, the screen closes only when
        // "returnISVerified" is false; a missing result intent keeps it open. A cancelled dialog
        // always closes it, and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001 || requestCode == 1002) {
                if (data != null) {
                    boolean isVerified = data.getBooleanExtra("returnISVerified", false);
                    ShareHelper.debugLog(TAG, "onActivityResult == RETURN_EXTRA_IS_VERIFIED " + isVerified);
                    if (!isVerified) {
                        this.finish();
                    }
                }

            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 1001 || requestCode == 1002) {
                this.finish();
            }
        }
    }

    @Override
    public void onReceivedMessage(final ServerMessage messageInfo) {
        try {
            int action = messageInfo.getAction();
            final JSONObject jObj = messageInfo.getJsonObject();
            switch (action) {
                // Action 532: the activity is brought to the front, then the "mg" text is shown if
                // present and the screen closes on OK only when "sucs" is true; without a message
                // it closes directly on success.
                case 532: {
                    try {
                        BuyCouponActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A failure to bring the activity forward is logged and the
                                    // message is still handled.
                                    AppUtils.moveToFront(BuyCouponActivity.this);
                                } catch (Exception e) {
                                    ShareHelper.printStackTrace(TAG, e);
                                }
                                final String mg = jObj.optString("mg");
                                if (!TextUtils.isEmpty(mg)) {
                                    DialogUtils.showDialogWithSingleBtnNoTitle(BuyCouponActivity.this, mg, App.getContext().getString(R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (jObj.optBoolean("sucs")) {
                                                BuyCouponActivity.this.finish();
                                            }
                                        }
                                    }, false);
                                } else if (jObj.optBoolean("sucs")) {
                                    BuyCouponActivity.this.finish();
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
                }
                // Action 1067: the spinner is hidden whether or not the reply succeeded.
                case 1067: {
                    BuyCouponActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });
                    // On failure the list stays hidden, so the next startLoading shows the spinner
                    // again.
                    boolean isSuccess = jObj.optBoolean("sucs");
                    if (isSuccess) {
                        // Parsed on the receiving thread; only the adapter update and visibility
                        // change run on the UI thread.
                        final ArrayList<PaymentMethod> paymentMethods = new PaymentMethodParser().parsePaymentMethodList(jObj);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                paymentMethodContainer.setVisibility(View.VISIBLE);
                                paymentMethodAdapter.setAddItems(paymentMethods);
                            }
                        });
                    }
                    break;
                }

                default:
                    break;
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace("", e);
        }
    }

    /**
     * Offline, only a toast is shown; otherwise the spinner and its timeout start unless the
     * method list is already visible.
     */
    private void startLoading() {
        if (!NetworkUtils.isConnectedToInternet(BuyCouponActivity.this)) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }
        if (paymentMethodContainer.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            loadingTimer.start();
        }
    }

    private void hideProgress() {
        try {
            progressBar.setVisibility(View.GONE);
            if (loadingTimer != null) {
                // onFinish is called directly to hide the bar, then cancel stops any further
                // ticks; exceptions here are swallowed.
                loadingTimer.onFinish();
                loadingTimer.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The product is stored as a Serializable extra under the key readProductFromIntent expects;
     * with SINGLE_TOP, if this activity is already on top the intent goes to the existing instance
     * instead of a new one.
     */
    public static void startBuyCouponActivity(Activity from, GiftProduct _bundleDto) {
        Intent intent = new Intent(from, BuyCouponActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extraProductBundleDTO", _bundleDto);
        AnimUtils.startAnim(from, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
    }

    /**
     * Handed to the payment fragment in setupPayment.
     */
    private class CouponPaymentCompleteListener implements PaymentCompleteListener {
        @Override
        public void onSuccess(PaymentResult result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @Override
        public void onFailure(PaymentError error) {

        }
    }
}
