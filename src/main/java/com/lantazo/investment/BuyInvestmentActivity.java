/*
 * Screen where the user enters a whole-number amount and picks a payment method to buy an
 * investment. onCreate registers for server actions 528, 1067 and 535, reads the InvestmentDTO
 * passed in the intent, builds the views and a PaymentMethodsFragment, and requests investment
 * details. onReceivedMessage handles the replies, moving UI work onto the main thread: 535
 * replaces the investment, 1067 fills the payment-method list and 528 closes the screen on
 * success. Choosing a method validates the amount, asks for confirmation, then sends the buy
 * request through WalletRequests. onResume may open a verification dialog whose result arrives in
 * onActivityResult, and onDestroy removes the action listener.
 */
package com.lantazo.investment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantazo.investment.model.InvestmentDTO;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.monetization.adapter.PaymentMethodAdapter;
import com.lantazo.ring.monetization.listener.PaymentMethodSelectionListener;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.interfacetype.PaymentInterface;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.helper.WalletDialogs;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.model.PaymentMethodParser;
import com.lantazo.wallet.request.WalletRequests;
import com.lantazo.wallet.payment.gateway.PaymentCompleteListener;
import com.lantazo.wallet.payment.gateway.PaymentMethodsFragment;
import com.lantazo.wallet.payment.model.PaymentResult;
import com.lantazo.wallet.payment.model.PaymentType;
import com.lantazo.walletgold.network.GoldWalletRequests;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.util.ArrayList;

import org.json.JSONObject;

public class BuyInvestmentActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {
    public String logTag = "BuyInvestmentActivity";
    private ImageView backButton;
    public TextView titleView;
    private ImageView moreOptionIcon, searchIcon;
    /**
     * The same array is registered in onCreate and removed in onDestroy, so both calls cover
     * exactly the three actions that onReceivedMessage handles.
     */
    private int[] actionIds = {528, 1067, 535};

    private InvestmentDTO investment;
    private EditText amountEdit;
    private ProgressBar progressBar;

    private RelativeLayout paymentMethodContainer;
    private PaymentMethodAdapter paymentMethodAdapter;
    private CountDownTimer countDownTimer;
    private PaymentMethodsFragment paymentFragment;
    /**
     * Read once in setupViews from the investment in the intent; stays 0 when none was passed.
     */
    private int productId = 0;

    /**
     * FLAG_ACTIVITY_SINGLE_TOP reuses an instance already on top instead of stacking another;
     * loadInvestmentFromIntent reads the DTO back as a Serializable under the same key.
     */
    public static void startBuyInvestmentActivity(Activity context, InvestmentDTO investmentDTO) {
        Intent intent = new Intent(context, BuyInvestmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extraInvestmentDTO", investmentDTO);
        AnimUtils.startAnim(context, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.debugLog(logTag, "coin fragment onActivityResult -- " + requestCode + " res " + resultCode);
        // Codes 1001 and 1002 come from the dialogs opened by checkOtpVerified. The screen closes
        // on a cancel, or on OK when returnISVerified is false or absent; OK with null data keeps
        // it open.
        if (resultCode == Activity.RESULT_OK) {
            if ((requestCode == 1001) || (requestCode == 1002)) {
                if (data != null) {
                    boolean otpReturn =data.getBooleanExtra("returnISVerified", false);
                    ShareHelper.debugLog(logTag, "onActivityResult == RETURN_EXTRA_IS_VERIFIED " + otpReturn);
                    if (!otpReturn) {
                        finish();
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if ((requestCode == 1001) || (requestCode == 1002)) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception from the click handling is swallowed, so a failed back press leaves the
        // screen open.
        try {
            if (v.getId() == R.id.actionbar_back_selectionIV) {
                finish();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_buy_investment);
        // The listener is registered before fetchInvestmentDetails sends its request, so the reply
        // cannot arrive unheard; loadInvestmentFromIntent runs before setupViews because
        // setupViews reads the investment for productId.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(this.actionIds, this);
        loadInvestmentFromIntent();
        setupActionBar();
        setupViews();
        fetchInvestmentDetails();
    }

    private void setupViews() {
        paymentMethodContainer = findViewById(R.id.relative_payment_method_container);
        // Stays hidden until a successful 1067 reply supplies the payment methods.
        paymentMethodContainer.setVisibility(View.GONE);

        amountEdit = findViewById(R.id.edt_txt_buy_amount);

        final CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this, CustomLinearLayoutManager.VERTICAL, false);

        paymentMethodAdapter = new PaymentMethodAdapter(this);
        paymentMethodAdapter.setShowConfimationDialogLater(true);
        paymentMethodAdapter.addCallBackListener(new PaymentMethodSelectionListener() {
            @Override
            public void onPaymentMethodSelected(final PaymentMethod paymentGateway) {
                // Selections are ignored until an investment is loaded. The trimmed amount must be
                // non-empty and parse to an int above zero: "100" passes, while "", "0", "-5",
                // "2.5" and "abc" set an error and stop here.
                if (paymentGateway != null && BuyInvestmentActivity.this.investment != null) {
                    if (amountEdit.getText().toString().trim().equalsIgnoreCase("")) {
                        amountEdit.setError(getResources()
                                .getString(R.string.required_txt));
                        Toast.makeText(App.getContext(), getResources().getString(R.string.enter_amount_msg), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (!isPositiveInt(amountEdit.getText().toString().trim())) {
                        amountEdit.setError(getResources()
                                .getString(R.string.invalid_amount));
                        return;
                    }
                    amountEdit.setError(null);

                    // Only the right-hand "yes" button goes on to onPaymentMethodChosen; the
                    // left-hand button has an empty handler.
                    DialogUtils.DialogButtonListener dialogButtonListener = new DialogUtils.DialogButtonListener() {
                        @Override
                        public void onRightButtonClick(View view) {
                            onPaymentMethodChosen(paymentGateway);
                        }

                        @Override
                        public void onLeftButtonClick(View view) {
                        }
                    };
                    // The confirmation text is filled with the trimmed amount and the gateway's
                    // name.
                    DialogUtils.showDialogWithDoubleBtn(
                            BuyInvestmentActivity.this,
                            getResources().getString(R.string.buy_confirmation),
                            BuyInvestmentActivity.this.getResources().getString(R.string.buy_investment_confirmation_msg, amountEdit.getText().toString().trim(), paymentGateway.getGatewayName()),
                            getResources().getString(R.string.cancel),
                            App.getContext().getResources().getString(R.string.yes),
                            dialogButtonListener,
                            true
                    ).show();
                    amountEdit.setError(null);
                }
            }
        });
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This check uses the untrimmed text, so a field holding only spaces clears the
                // error here, although the trimmed checks elsewhere still treat it as empty.
                if (amountEdit.getText().toString().length() <= 0) {
                    amountEdit.setError(getResources()
                            .getString(R.string.required_txt));
                } else
                    amountEdit.setError(null);
            }
        });
        amountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Next action hides the keyboard and consumes the event; any other action
                // returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    AppUtils.hideKeyboardFromWindow(BuyInvestmentActivity.this, v);
                    return true;
                }
                return false;
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Caps the spinner at 15 seconds: each 5-second tick hides it and stops the timer once
        // there is no connection, and onFinish hides it when time runs out even if no reply came.
        countDownTimer = new CountDownTimer(15000, 5000) {
            @Override
            public void onTick(long l) {
                if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
                    progressBar.setVisibility(View.GONE);
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        };

        // productId is taken once here, so a later 535 reply that replaces the investment does not
        // change the id given to the fragment.
        productId = this.investment != null? this.investment.getProductInfo().getProductId() : 0;

        paymentFragment = PaymentMethodsFragment.createInstance(productId, PaymentType.BUY_INVESTMENT, WalletUtils.PaymentType.COMMON_PRODUCT_PAYMENT, PaymentInterface.INVESTMENT_BUY, 0.0, "", 1, false);
        paymentFragment.setPaymentCompleteListenter(new InvestmentPaymentListener());
        paymentFragment.setFetchTotalAmount(new PaymentMethodsFragment.AmountFetcher() {
            // Returns 0 for empty or invalid input after marking the field; otherwise it returns
            // the parsed int, so " 250 " gives 250.0.
            @Override
            public double fetchAmount() {
                if (amountEdit.getText().toString().trim().equalsIgnoreCase("")) {
                    amountEdit.setError(getResources()
                            .getString(R.string.required_txt));
                    Toast.makeText(App.getContext(), getResources().getString(R.string.enter_amount_msg), Toast.LENGTH_SHORT).show();
                    return 0;
                } else if (!isPositiveInt(amountEdit.getText().toString().trim())) {
                    amountEdit.setError(getResources()
                            .getString(R.string.invalid_amount));
                    return 0;
                }
                amountEdit.setError(null);
                return Integer.parseInt(amountEdit.getText().toString().trim());
            }
        });
        // commitAllowingStateLoss lets the fragment be added without an exception even if the
        // activity state was already saved.
        showFragment(paymentFragment);
    }

    private void fetchInvestmentDetails() {
        // When offline, only a toast is shown and no request goes out, so the spinner never
        // starts.
        if (!NetworkUtils.isConnectedToInternet(this)) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // The spinner and its timer start only while the payment list is hidden; onCreate and then
        // onResume both call this, so the first launch sends two requests.
        if (paymentMethodContainer.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            countDownTimer.start();
        }
        GoldWalletRequests.getInvestmentDetailsRequest();
    }

    private void showFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.content_frame, fragment);
        transaction.commitAllowingStateLoss();
    }

    private void sendBuyRequest(PaymentMethod gateway, int amount) {

        // No request is sent when offline or when no gateway is given; the product id is read from
        // the current investment at send time.
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }

        if (gateway != null) {
            WalletRequests.sendBuyCommonProducts(investment.getProductInfo().getProductId(), gateway.getGatewayType(), amount, PaymentInterface.INVESTMENT_BUY.getValue(), "Purchase for Investment");
        }
    }

    private void onPaymentMethodChosen(final PaymentMethod paymentGateway) {

        // Each branch ends in the same sendBuyRequest call, with the amount parsed again from the
        // field when the user confirms.
        com.lantazo.wallet.payment.model.PaymentGateway gateway = com.lantazo.wallet.payment.model.PaymentGateway.valueOf(paymentGateway.getGatewayType());
        if (gateway != null) {
            View.OnClickListener buyListener = null;
            switch (gateway) {
                case BANK_ACCOUNT:
                case BKASH:
                case SSL_WIRELESS_BANGLADESH:
                    buyListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendBuyRequest(paymentGateway, Integer.valueOf(amountEdit.getText().toString().trim()));
                        }
                    };
                    sendBuyRequest(paymentGateway, Integer.valueOf(amountEdit.getText().toString().trim()));
                    break;
                default:
                    sendBuyRequest(paymentGateway, Integer.valueOf(amountEdit.getText().toString().trim()));
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The spinner and timer are stopped before the superclass teardown; the action listener is
        // removed last.
        hideProgress();
        super.onDestroy();
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(this.actionIds, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // May open a verification dialog with code 1001 or 1002, whose result comes back in
        // onActivityResult.
        checkOtpVerified();
        fetchInvestmentDetails();
    }

    private boolean checkOtpVerified() {
        // A type of 2 opens the mobile verification dialog with code 1001 and a type of 1 opens
        // the OTP dialog with code 1002; both return false. Any other value returns true and opens
        // nothing.
        int type = WalletUtils.isOTPVerified();
        ShareHelper.debugLog(logTag, "checkOTPVerification == " + type);
        if (type == 2) {
            WalletDialogs.showMobileVerificationDialog(this, null, 1001, true);
            return false;
        } else if (type == 1) {
            WalletDialogs.showOTPVerificationDialog(this, null, 1002, true);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onLocalDataReceived(int dataType, Object data) {
    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        JSONObject responseObj;
        try {
            // Replies run on the thread that delivers them; only the work passed to runOnUiThread
            // touches views, and any exception is logged.
            int action=serverMessage.getAction();
            responseObj = serverMessage.getJsonObject();

            switch (action) {
                case 535: {
                    // A successful 535 reply replaces the investment used for later selections and
                    // buy requests; no view changes here.
                    if (responseObj.optBoolean("sucs")) {
                        this.investment = InvestmentDTO.parseInvestmentDTO(responseObj);

                    }
                    break;
                }

                case 1067: {
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A 1067 reply hides the spinner and stops the timer whether or not it
                            // succeeded; only on success are the methods parsed and the container
                            // shown.
                            hideProgress();
                        }
                    });
                    if (responseObj.optBoolean("sucs")) {
                        final ArrayList<PaymentMethod> paymentMethods = new PaymentMethodParser().parsePaymentMethodList(responseObj);
                        this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                paymentMethodContainer.setVisibility(View.VISIBLE);
                                paymentMethodAdapter.setAddItems(paymentMethods);
                            }
                        });
                    }
                    break;
                }

                case 528: {
                    try {
                        this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A 528 reply always tries to bring this screen to the front,
                                    // and closes it only when sucs is true.
                                    AppUtils.moveToFront(BuyInvestmentActivity.this);
                                } catch (Exception e) {
                                    ShareHelper.printStackTrace(logTag, e);
                                }
                                if (responseObj.optBoolean("sucs")) {
                                    finish();
                                }
                            }
                        });
                    } catch (Exception e) {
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

    private void loadInvestmentFromIntent() {
        // If the extra is missing or the cast fails, the investment stays null, productId stays 0
        // and payment selections are ignored until a 535 reply arrives.
        if (getIntent() != null) {
            try {
                if (getIntent().hasExtra("extraInvestmentDTO")) {
                    this.investment = (InvestmentDTO) getIntent().getSerializableExtra("extraInvestmentDTO");
                }
            } catch (Exception e) {
            }
        }
    }

    private void setupActionBar() {
        // The back button shares onClick with this activity; the more-options icon is made
        // invisible and keeps its space, while the search icon is removed from the layout.
        this.backButton = (ImageView) this.findViewById(R.id.actionbar_back_selectionIV);
        this.backButton.setOnClickListener(this);
        this.titleView = (TextView) this.findViewById(R.id.actionbar_title);
        this.titleView.setText(this.getResources().getString(R.string.buy_investment_txt));

        this.moreOptionIcon = (ImageView) findViewById(R.id.walletMoreOptionIV);
        this.moreOptionIcon.setVisibility(View.INVISIBLE);
        this.searchIcon = (ImageView) findViewById(R.id.walletSearchIconIV);
        this.searchIcon.setVisibility(View.GONE);
    }

    /**
     * A successful payment from the fragment closes the screen on the UI thread; onFailure takes
     * no action.
     */
    private class InvestmentPaymentListener implements PaymentCompleteListener {

        @Override
        public void onSuccess(PaymentResult paymentResult) {
            BuyInvestmentActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BuyInvestmentActivity.this.finish();
                }
            });
        }

        @Override
        public void onFailure(PaymentError paymentError) {
        }
    }

    /**
     * Parses the text as an int and requires it to be above zero; text that does not parse, such
     * as "1.5" or "", returns false.
     */
    private static boolean isPositiveInt(String text) {
        try {
            return Integer.parseInt(text) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void hideProgress() {
        try {
            progressBar.setVisibility(View.GONE);
            if (countDownTimer != null) {
                // Calling onFinish directly hides the spinner at once, and cancel stops any
                // pending ticks; any exception in these steps is ignored.
                countDownTimer.onFinish();
                countDownTimer.cancel();
            }
        } catch (Exception e) {

        }
    }
}
