/*
 * Shows the cashback wallet and starts cashouts. Each resume checks verification status and, when
 * online, asks the server for wallet info. The reply comes to a messaging listener, which is
 * registered for action 3030 in onCreate and removed in onDestroy. It is parsed into a CashWallet
 * on the calling thread, then stored and bound to the views on the UI thread. The cashout button
 * shows progress and asks the payment presenter for methods. The presenter answers through the
 * PaymentListener callbacks, and each callback posts its view work with runOnUiThread. The
 * walletInfo field is the shared state: a payment dialog opens only once it is set, and messages
 * are suppressed while its getChatForwardUtid() is above zero.
 */
package com.lantazo.walletcash;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletPaymentDialog;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.request.WalletRequests;
import com.lantazo.wallet.helper.WalletDialogs;
import com.lantazo.wallet.dialog.WalletTimerDialog;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.payment.PaymentListener;
import com.lantazo.wallet.payment.PaymentPresenter;
import com.lantazo.wallet.model.CashWallet;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.data.WalletActionModel;
import com.lantazo.wallet.data.WalletModel;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.util.ArrayList;

import org.json.JSONObject;

public class CashbackWalletActivity extends LocalizedActivity implements View.OnClickListener, PaymentListener, ActionReceiveListener {

    /**
     * Log tag, also returned by the static getTag for the log line inside the payment-method
     * Runnable.
     */
    private final static String TAG = CashbackWalletActivity.class.getSimpleName();

    /**
     * Filled by bindWalletInfo from the latest CashWallet; cashoutButton is a TextView used only
     * as a click target for the cashout flow.
     */
    private TextView totalMatureCashTv, currencyMatureCashTv, currencyLockedCashTv, totalLockedCashTv,
            totalCashBalanceTv, cashoutButton;
    private CardView continueShoppingCard, webInfoCard;

    // 3030: cash back wallet info action
    private int[] actionIds = {3030};
    /**
     * Tapping it opens CashSummaryActvity through onClick.
     */
    private RelativeLayout accountSummaryLayout;
    /**
     * Opens CouponListActivity.
     */
    private FloatingActionButton addButton;
    /**
     * A pull sends requestWalletInfo again.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView backIcon;
    private TextView titleText;

    /**
     * Declared as WalletModel but always built as a WalletActionModel with the same actionIds,
     * which is why initPresenter can cast it back.
     */
    private WalletModel walletRequest;
    /**
     * Runs the cashout flow and reports back through this activity's PaymentListener methods.
     */
    private PaymentPresenter cashoutPresenter;
    /**
     * Latest wallet state from a successful 3030 reply, null until the first one arrives. It is
     * written only inside runOnUiThread and read by the payment callbacks on the UI thread.
     */
    private CashWallet walletInfo = null;
    /**
     * One shared progress dialog: showLoading does not create a second while it is showing, and
     * dismissProgress resets it to null.
     */
    private ProgressDialog progressDialog;
    /**
     * Renders the reply's HTML info message and stays hidden until bindWalletInfo gets a non-empty
     * one.
     */
    private WebView infoWebView;
    /**
     * Non-null while a payment dialog is open; the dialog's dispose callback clears it, so
     * paymentMethods opens at most one at a time.
     */
    private WalletPaymentDialog paymentDialog;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_selectionIV:
                finish();
                break;
            // Progress is shown before asking for methods with argument 0; the presenter answers
            // through paymentMethods and the other PaymentListener callbacks below.
            case R.id.cashout_btn:
                showLoading();
                cashoutPresenter.requestMethods(0);
                break;
            case R.id.account_summary_rl:
                Intent intent = new Intent(CashbackWalletActivity.this, CashSummaryActvity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * Opens a non-cancelable indeterminate dialog unless one is already showing, and schedules a
     * cancel after 10000 ms (10 s), so it closes even if no callback dismisses it.
     */
    private void showLoading() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(CashbackWalletActivity.this, "", "Processing.....", true, false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));

            Runnable progressRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reads the field when it fires, so it acts on whichever dialog is current 10
                    // s later. cancel leaves the field set, and the !isShowing test in showLoading
                    // lets a new dialog be created afterwards.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                }
            };
            Handler pdCanceller = new Handler();
            pdCanceller.postDelayed(progressRunnable, 10000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashback_wallet);
        // The listener is registered before any request goes out; the first wallet request is sent
        // from onResume, which runs after onCreate.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
        initActionBar();
        // The views must be found here before any reply is bound, because bindWalletInfo writes
        // straight to these fields.
        initViews();
        initPresenter();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same actionIds array as the registration in onCreate.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
    }

    private void initPresenter() {
        walletRequest = new WalletActionModel(actionIds);
        // The cast holds only because walletRequest was assigned a WalletActionModel on the line
        // above.
        cashoutPresenter = new PaymentPresenter(this, (WalletActionModel) walletRequest);
    }

    private void initActionBar() {
        backIcon = findViewById(R.id.actionbar_back_selectionIV);
        backIcon.setOnClickListener(this);
        titleText = findViewById(R.id.actionbar_title);
        titleText.setText(R.string.cash_wallet);
    }

    private void initViews() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);

        addButton = findViewById(R.id.btn_add);

        totalMatureCashTv = findViewById(R.id.total_mature_cash_tv_cashback);
        currencyMatureCashTv = findViewById(R.id.currency_mature_cash_tv_cashback);
        continueShoppingCard = findViewById(R.id.card_continue_shopping);
        accountSummaryLayout = findViewById(R.id.account_summary_rl);
        accountSummaryLayout.setOnClickListener(this);

        webInfoCard = findViewById(R.id.card_view_web);
        // The card and the WebView both start hidden; bindWalletInfo shows them only when a reply
        // carries an info message.
        webInfoCard.setVisibility(View.GONE);

        currencyLockedCashTv = findViewById(R.id.currency_locked_cash_tv_cashback);
        totalLockedCashTv = findViewById(R.id.total_locked_cash_tv_cashback);
        totalCashBalanceTv = findViewById(R.id.txt_total_cash_balance);

        cashoutButton = findViewById(R.id.cashout_btn);
        cashoutButton.setOnClickListener(this);

        infoWebView = findViewById(R.id.webview_info);
        // Color 0 is fully transparent, so the card background shows behind the HTML.
        infoWebView.setBackgroundColor(0);
        infoWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        infoWebView.getSettings().setLoadsImagesAutomatically(true);
        infoWebView.setVisibility(View.GONE);

        WebSettings webSettings = infoWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextSize(WebSettings.TextSize.SMALLER);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        continueShoppingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen, returning to whatever activity started it.
                finish();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops right after the request is sent, not when the reply arrives.
                // The reply updates the views on its own through onReceivedMessage.
                requestWalletInfo();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponListActivity.start(CashbackWalletActivity.this);
            }
        });
    }


    @Override
    protected void onResume() {
        // Runs on first show and on every return from the summary or coupon screens, so balances
        // are fetched again each time. The wallet request is sent whatever checkOtpVerified
        // returns.
        super.onResume();
        checkOtpVerified();
        requestWalletInfo();
    }

    @Override
    public void paymentMethods(final ArrayList<PaymentMethod> paymentMethods) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareHelper.errorLog(getTag(), "jordan Payment method come..: " + paymentMethods.size());
                if (paymentMethods.size() > 0) {
                    if (paymentDialog == null && walletInfo != null) {
                        // The callback ties the dialog back to this activity: dispose clears the
                        // field so a later cashout can open a new dialog, and send hands the
                        // chosen method to the presenter.
                        paymentDialog = WalletPaymentDialog.getDialog(new WalletPaymentDialog.PaymentDialogCallback() {
                            @Override
                            public void dispose() {
                                paymentDialog = null;
                            }

                            @Override
                            public Activity getActivityContext() {
                                return CashbackWalletActivity.this;
                            }

                            @Override
                            public void send(PaymentMethod method) {
                                cashoutPresenter.sendPaymentRequest(method);
                            }
                        }, paymentMethods, walletInfo, false);
                        paymentDialog.show();
                    }
                } else {
                    Toast.makeText(App.getContext(), getResources().getString(R.string.cashout_not_supported), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void successPayment(final String message) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    if (paymentDialog != null) {
                        paymentDialog.onPaymentSuccess();
                    }
                    if (walletInfo != null && walletInfo.getChatForwardUtid() > 0) {
                        return;
                    }
                    if (!TextUtils.isEmpty(message)) {
                        DialogUtils.showDialogWithSingleBtnNoTitle(CashbackWalletActivity.this, message, getResources().getString(R.string.ok), null, false);
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onError(PaymentError error) {
        try {
            final PaymentError finalError = error;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    if (paymentDialog != null) {
                        paymentDialog.onPaymentSuccess();
                    }
                    if (finalError.getTimer() > 0) {
                        WalletTimerDialog timerDialog = new WalletTimerDialog(CashbackWalletActivity.this, finalError.getServerMessage(), finalError.getTimer());
                        timerDialog.show();
                    } else if (finalError != null && (finalError.getAction() == 1098)) {
                        if (walletInfo != null && walletInfo.getChatForwardUtid() > 0) {
                            return;
                        }
                        DialogUtils.showDialogWithSingleBtnNoTitle(CashbackWalletActivity.this, finalError.getServerMessage(), getResources().getString(R.string.ok), null, false);
                    } else {
                        Toast.makeText(App.getContext(), finalError.getServerMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        try {
            final JSONObject jsonObject = serverMessage.getJsonObject();
            final int action = serverMessage.getAction();
            final boolean success = jsonObject.optBoolean(JsonKeys.SUCCESS, false);

            if (action == 3030) {
                if (success) {
                    // This local shadows the field, so the object is fully built before it is
                    // published on the UI thread.
                    final CashWallet walletInfo = new CashWallet();
                    // Only the first list entry is read, and keys missing from it fall back to
                    // optLong's 0 and optString's empty string. A missing or empty list gives an
                    // all-zero wallet, so the screen shows 0 instead of keeping old values.
                    if (jsonObject.has(JsonKeys.WALLET_DATA_LIST) && jsonObject.getJSONArray(JsonKeys.WALLET_DATA_LIST).length() > 0) {
                        JSONObject object = jsonObject.getJSONArray(JsonKeys.WALLET_DATA_LIST).getJSONObject(0);
                        walletInfo.setmMyCashBalance(object.optLong(JsonKeys.CASH_BALANCE));
                        walletInfo.setmMyCashLimit(object.optLong(JsonKeys.CASH_LIMIT));
                        walletInfo.setMinCashLimit(object.optLong(JsonKeys.MIN_CASH_LIMIT));
                        walletInfo.setmMyCashCurr(object.optString(JsonKeys.CURRENCY));
                        walletInfo.setLockedBalace(object.optLong(JsonKeys.LOCKED_BALANCE));
                        walletInfo.setCashBackMaturedBalance(object.optLong(JsonKeys.MATURED_BALANCE));
                    } else {
                        walletInfo.setmMyCashBalance(0);
                        walletInfo.setmMyCashLimit(0);
                        walletInfo.setMinCashLimit(0);
                        walletInfo.setmMyCashCurr("");
                        walletInfo.setLockedBalace(0);
                        walletInfo.setCashBackMaturedBalance(0);
                    }
                    // The message is taken from the top-level object, not the list entry, and
                    // becomes the HTML info text.
                    walletInfo.setInfoMsg(jsonObject.optString(JsonKeys.MESSAGE));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Assigning here keeps every write of walletInfo on the UI thread,
                            // where the payment callbacks read it.
                            CashbackWalletActivity.this.walletInfo = walletInfo;
                            bindWalletInfo(walletInfo);
                        }
                    });
                }
            }

        } catch (Exception e) {
            // Any JSON or other error is logged and the reply dropped, so the previous wallet
            // state stays on screen.
            ShareHelper.printStackTrace(TAG, e);
        }
    }


    @Override
    public void onLocalDataReceived(int actionType, Object object) {

    }

    /**
     * Shows the mobile or OTP verification dialog if needed.
     */
    private boolean checkOtpVerified() {
        // Per the branches below, 2 opens the mobile verification dialog and 1 the OTP dialog,
        // each returning false; any other value returns true.
        int verified = WalletUtils.isOTPVerified();
        ShareHelper.debugLog(TAG, "checkOTPVerification == " + verified);

        if (verified == 2) {
            WalletDialogs.showMobileVerificationDialog(CashbackWalletActivity.this, null, 1001, true);
            return false;
        } else if (verified == 1) {
            WalletDialogs.showOTPVerificationDialog(CashbackWalletActivity.this, null, 1002, true);
            return false;
        }
        return true;
    }

    /**
     * Unlike the timed cancel in showLoading, this also resets the field to null. Errors while
     * dismissing are ignored.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Offline it only shows a toast, and the screen keeps its last values. Online it sends the
     * request and returns at once, and the reply arrives through onReceivedMessage.
     */
    private void requestWalletInfo() {
        if (!NetworkUtils.isConnectedToInternet(this)) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }
        WalletRequests.sendCashBackWalletInfoRequest();
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Matured and locked amounts and the currency go to separate views, and the total is shown as
     * currency, space, balance. Example: currency USD and balance 1500 show "USD 1500". Amounts
     * are raw longs with no formatting.
     */
    private void bindWalletInfo(CashWallet walletInfo) {
        if (walletInfo == null) {
            return;
        }
        totalMatureCashTv.setText(walletInfo.getCashBackMaturedBalance() + "");
        totalLockedCashTv.setText(walletInfo.getLockedBalace() + "");
        currencyMatureCashTv.setText(walletInfo.getmMyCashCurr() + "");
        currencyLockedCashTv.setText(walletInfo.getmMyCashCurr());
        long totalBalance = walletInfo.getmMyCashBalance();
        totalCashBalanceTv.setText(walletInfo.getmMyCashCurr() + " " + totalBalance);

        // The info message is HTML passed to loadData. An empty message hides both the WebView and
        // its card, so no blank card is left.
        if (!TextUtils.isEmpty(walletInfo.getInfoMsg())) {
            webInfoCard.setVisibility(View.VISIBLE);
            infoWebView.loadData(walletInfo.getInfoMsg(), "text/html; charset=utf-8", null);
            infoWebView.setVisibility(View.VISIBLE);
        } else {
            infoWebView.setVisibility(View.GONE);
            webInfoCard.setVisibility(View.GONE);
        }

    }
}
