/*
 * Shows the user's cash wallet balance and a referrer prompt, and drives exchange and cash-out
 * from that balance. On create it registers for five server actions, builds a PaymentPresenter
 * over a WalletActionModel for the same actions, and binds the views. Each resume checks OTP state
 * and sends the wallet-info and referral-summary requests. Action 1026 replies rebuild coinInfo
 * and refresh the balance text, and action 1041 replies decide whether the referrer layout shows.
 * coinInfo is shared by the buttons and the payment callbacks, so exchange and cash-out do nothing
 * until a 1026 reply with a cash list has arrived.
 */
package com.lantazo.wallet.referearn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.presentation.NewMarketHomeActivity;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletCashExchangeActivity;
import com.lantazo.wallet.WalletPaymentDialog;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.request.WalletRequests;
import com.lantazo.wallet.helper.WalletDialogs;
import com.lantazo.wallet.dialog.WalletTimerDialog;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.payment.PaymentListener;
import com.lantazo.wallet.payment.PaymentPresenter;
import com.lantazo.wallet.model.CashWallet;
import com.lantazo.wallet.model.MyCoinInfo;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.model.WalletInfo;
import com.lantazo.wallet.data.WalletActionModel;
import com.lantazo.wallet.data.WalletModel;

import app.chat.info.ChatLauncher;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.UserSession;

import java.util.ArrayList;

import org.json.JSONObject;

public class CashEarnActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener, PaymentListener {

    /**
     * The same array is used to register and remove the listener and to build WalletActionModel,
     * so all three cover the same actions. onReceivedMessage handles only 1026 and 1041, and
     * onError checks for 1098.
     */
    private int[] actionIds = new int[]{1026, 1097, 1098, 1049, 1041};

    /* UI Variables*/
    private RelativeLayout referrerLayout;
    private TextView titleText;
    private ImageView backImage;
    private LinearLayout buyProductButton;
    private LinearLayout cashoutButton;
    private LinearLayout exchangeButton;
    private TextView currencyCashTv;
    private TextView totalCashTv;

    /**
     * Set on each successful 1041 reply: true at first, then false if the reply carries a nonzero
     * referrer id.
     */
    private boolean canAddReferrer;
    /**
     * Server permission from the 1041 reply; the referrer layout shows only when this and
     * canAddReferrer are both true.
     */
    private boolean referrerAllowed = false;
    private Button addReferrerButton;

    private ProgressDialog progressDialog;
    private TextView coinTitleText;
    /**
     * Holds at most one dialog, because paymentMethods creates one only while this is null and the
     * dialog's dispose callback clears it.
     */
    private WalletPaymentDialog paymentDialog;
    private PaymentPresenter presenter;
    private WalletModel walletModel;
    /**
     * Replaced as a whole by each successful 1026 reply. While it is null, or has no cash wallet,
     * the exchange and cash-out clicks do nothing.
     */
    private MyCoinInfo coinInfo;


    /**
     * No extras are passed, because the screen loads all of its data from the server on resume.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CashEarnActivity.class));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back_selectionIV:
                finish();
                break;
            case R.id.add_referrer_btn:
                AddReferrerActivity.start(this);
                break;
            // Exchange needs a cash wallet, and one exists only when the last 1026 reply had a
            // non-empty cash list.
            case R.id.btn_exchange:
                if (coinInfo == null) {
                    break;
                }
                CashWallet cashWallet = coinInfo.getCashWallet();
                if (cashWallet == null) {
                    break;
                }
                WalletCashExchangeActivity.startActivity(this, cashWallet);
                break;
            case R.id.btn_buy_product:
                NewMarketHomeActivity.startForMegaSale(this, 0);
                break;
            // If the wallet names a chat forward user (utId above zero), cash-out opens a chat
            // with that user instead of asking for payment methods.
            case R.id.btn_cashout:
                if (coinInfo == null || coinInfo.getCashWallet() == null) {
                    return;
                }
                if (coinInfo.getCashWallet().getChatForwardUtid() > 0) {
                    ChatLauncher.startSingleFriendChatActivity(CashEarnActivity.this,
                            coinInfo.getCashWallet().getChatForwardUtid(),
                            coinInfo.getCashWallet().getChatForwardName(),
                            false, false,
                            UserSession.getInstance(App.getContext()).getUserTableId(),
                            coinInfo.getCashWallet().getChatForwardProfileType());
                    break;
                }
                // The progress dialog is closed by paymentMethods or onError, or by its own 10
                // second timeout.
                showProgressDialog();
                presenter.requestMethods(0);
                break;

        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_earn);
        // Registered here and removed in onDestroy with the same array, so the pair must keep
        // using actionIds.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
        // The presenter has to exist before any click, because cash-out and onDestroy both call
        // it.
        initPresenter();
        initActionBar();
        initReferrerViews();
        bindCashViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
        // Closes any open progress dialog so that it does not outlive the activity, then releases
        // the presenter.
        hideProgress();
        presenter.dispose();
    }

    @Override
    public void onError(final PaymentError error) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CashEarnActivity.this.hideProgress();
                    if (paymentDialog != null) {
                        paymentDialog.onPaymentSuccess();
                    }
                    if (error.getTimer() > 0) {
                        WalletTimerDialog timerDialog = new WalletTimerDialog(CashEarnActivity.this, error.getServerMessage(), error.getTimer());
                        timerDialog.show();

                    } else if (error != null && error.getAction() == 1098) {
                        if (coinInfo != null && coinInfo.getCashWallet() != null && coinInfo.getCashWallet().getChatForwardUtid() > 0) {
                            return;
                        }
                        DialogUtils.showDialogWithSingleBtnNoTitle(CashEarnActivity.this, error.getServerMessage(), CashEarnActivity.this.getResources().getString(R.string.ok), null, false);
                    } else {
                        Toast.makeText(App.getContext(), error.getServerMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            });
        } catch (Exception exception) {

        }

    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {

        try {
            JSONObject jsonObject = serverMessage.getJsonObject();
            int action = serverMessage.getAction();
            jsonObject.optBoolean(JsonKeys.success, false);
            switch (action) {
                case 1026:
                    if (jsonObject.optBoolean(JsonKeys.success)) {
                        // The reply is parsed into a new object that replaces coinInfo only once
                        // parsing has succeeded, so a bad reply leaves the previous info in place.
                        MyCoinInfo info = new MyCoinInfo();
                        info.setmCoinConversionMinVal(jsonObject.optLong(JsonKeys.cnCnvMinV));
                        JSONObject coinJson = jsonObject.getJSONObject(JsonKeys.information);
                        WalletInfo walletInfo = new WalletInfo();
                        walletInfo.setmMyCoinAmount(coinJson.optLong(JsonKeys.myCoin));
                        walletInfo.setmGiftCoinAmount(coinJson.optLong(JsonKeys.giftCoin));
                        walletInfo.setmTotalCoinAmount(coinJson.optLong(JsonKeys.totalCoin));
                        walletInfo.setmCashOutLimit(coinJson.optLong(JsonKeys.cashOutLimitValue));
                        walletInfo.setmCashOutState(coinJson.optInt(JsonKeys.chargeRp));
                        walletInfo.setTransferCharge(jsonObject.optDouble(JsonKeys.transferCharge, 0));
                        info.setWalletInfo(walletInfo);

                        // "banner" is optional. Without it the cash wallet gets empty banner text.
                        JSONObject bannerJson = jsonObject.has("banner") ? jsonObject.getJSONObject("banner") : new JSONObject();
                        // If the cash list is missing or empty, the wallet's cash wallet stays
                        // null. The balance views then keep their old text, and exchange and
                        // cash-out stay inert.
                        if (jsonObject.has(JsonKeys.cashList)) {
                            if (jsonObject.getJSONArray(JsonKeys.cashList).length() > 0) {

                                JSONObject cashBannerJson = bannerJson.has("cash") ? bannerJson.getJSONObject("cash") : new JSONObject();
                                // Only the first cash list entry is used. Its banner text comes
                                // from banner.cash, and is empty when that is absent.
                                JSONObject cashJson = jsonObject.getJSONArray(JsonKeys.cashList).getJSONObject(0);
                                CashWallet cashWallet = new CashWallet();
                                cashWallet.setmMyCashBalance(cashJson.optLong(JsonKeys.balance));
                                cashWallet.setmMyCashLimit(cashJson.optLong(JsonKeys.cashOutLimit));
                                cashWallet.setMinCashLimit(cashJson.optLong(JsonKeys.minCashOutLimit));
                                cashWallet.setmMyCashCurr(cashJson.optString(JsonKeys.currency));
                                cashWallet.setHeaderImageUrl(cashBannerJson.optString("img"));
                                cashWallet.setHeaderText(cashBannerJson.optString("header"));
                                cashWallet.setHeaderBody(cashBannerJson.optString("body"));
                                // chatUser is read only when a cash wallet was built. A utId above
                                // zero later sends cash-out, and its result dialogs, down the chat
                                // path.
                                if (jsonObject.has(JsonKeys.chatUser)) {
                                    JSONObject chatUserJson = jsonObject.getJSONObject(JsonKeys.chatUser);
                                    cashWallet.setChatForwardUtid(chatUserJson.optLong("utId"));
                                    cashWallet.setChatForwardName(chatUserJson.optString("nm"));
                                    cashWallet.setChatForwardProfileType(chatUserJson.optInt("pType"));
                                }
                                info.setCashWallet(cashWallet);
                            }
                        }
                        coinInfo = info;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This reads the field when it runs, so if a newer reply has
                                // replaced coinInfo in the meantime, the newer values are shown.
                                updateCashViews(coinInfo);
                            }
                        });

                    }
                    break;


                // Example: success with addPermitted true and myReferralStatus.refId 0 shows the
                // layout. With refId 42 the layout is hidden and prefHaveAddedReferrer is stored
                // as true.
                case 1041:
                    if (jsonObject.optBoolean(JsonKeys.success)) {
                        canAddReferrer = true;
                        referrerAllowed = jsonObject.optBoolean(JsonKeys.addPermitted, false);
                        // Stored under prefRefWay, and 0 when the reply has no referral way.
                        PreferenceUtils.putInt("prefRefWay", jsonObject.optInt(JsonKeys.referralWay, 0));
                        if (jsonObject.has(JsonKeys.myReferralStatus)) {
                            JSONObject myReferralStatusJsonObject = jsonObject.getJSONObject(JsonKeys.myReferralStatus);
                            if (myReferralStatusJsonObject.optLong(JsonKeys.refId) != 0) {
                                canAddReferrer = false;
                                PreferenceUtils.putBoolean("prefHaveAddedReferrer", true);
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The layout is hidden first and shown only when both flags hold,
                                // so a later reply can hide it again.
                                referrerLayout.setVisibility(View.GONE);
                                if (canAddReferrer && referrerAllowed) {
                                    referrerLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                    }
                    break;
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(CashEarnActivity.class.getName(), e);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        checkOtpVerified();
        requestWalletInfo();
    }

    @Override
    public void paymentMethods(final ArrayList<PaymentMethod> paymentMethods) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                if (paymentMethods.size() > 0) {
                    if (paymentDialog == null && coinInfo != null) {
                        paymentDialog = WalletPaymentDialog.getDialog(new WalletPaymentDialog.PaymentDialogCallback() {
                            @Override
                            public void dispose() {
                                // Cleared here so that the next cash-out can build a fresh dialog.
                                paymentDialog = null;
                            }

                            @Override
                            public Activity getActivityContext() {
                                return CashEarnActivity.this;
                            }

                            @Override
                            public void send(PaymentMethod method) {
                                presenter.sendPaymentRequest(method);

                            }
                        }, paymentMethods, coinInfo.getCashWallet(), false);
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
        showProgressDialog();
    }

    @Override
    public void successPayment(final String message) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    if (paymentDialog != null) {
                        paymentDialog.onPaymentSuccess();
                    }
                    if (coinInfo != null && coinInfo.getCashWallet() != null && coinInfo.getCashWallet().getChatForwardUtid() > 0) {
                        return;
                    }
                    if (!TextUtils.isEmpty(message)) {
                        DialogUtils.showDialogWithSingleBtnNoTitle(CashEarnActivity.this, message,
                                CashEarnActivity.this.getResources().getString(R.string.ok), null, false);
                    }

                }
            });
        } catch (Exception exception) {

        }

    }


    /**
     * A value of 2 from WalletUtils.isOTPVerified opens the mobile verification dialog with
     * request code 1001. A value of 1 opens the OTP dialog with request code 1002. Any other value
     * returns true without a dialog.
     */
    private boolean checkOtpVerified() {
        int isOtpVerified = WalletUtils.isOTPVerified();
        ShareHelper.debugLog(CashEarnActivity.class.getName(), "checkOTPVerification == " + isOtpVerified);
        if (isOtpVerified == 2) {
            WalletDialogs.showMobileVerificationDialog((Activity) CashEarnActivity.this, null, 1001, true);
            return false;
        } else if (isOtpVerified == 1) {
            WalletDialogs.showOTPVerificationDialog((Activity) CashEarnActivity.this, null, 1002, true);
            return false;
        }
        return true;
    }

    /**
     * The field is cleared after dismiss so that showProgressDialog builds a new dialog next time.
     * A dialog that the timeout has already cancelled is not showing, so it is left as is, and
     * showProgressDialog replaces it.
     */
    private void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception exception) {

        }

    }

    /**
     * The model gets the same action ids as the listener. The cast is needed because
     * PaymentPresenter takes a WalletActionModel while the field is typed WalletModel.
     */
    private void initPresenter() {
        walletModel = new WalletActionModel(actionIds);
        presenter = new PaymentPresenter(this, (WalletActionModel) walletModel);
    }

    private void bindCashViews() {
        totalCashTv = findViewById(R.id.total_cash_tv);
        currencyCashTv = findViewById(R.id.currency_cash_tv);
        exchangeButton = findViewById(R.id.btn_exchange);
        cashoutButton = findViewById(R.id.btn_cashout);
        buyProductButton = findViewById(R.id.btn_buy_product);
        buyProductButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        cashoutButton.setOnClickListener(this);

    }

    private void initActionBar() {
        backImage = findViewById(R.id.actionbar_back_selectionIV);
        backImage.setOnClickListener(this);
        titleText = findViewById(R.id.actionbar_title);
        titleText.setText(R.string.cash_earn_txt);
    }

    private void initReferrerViews() {
        coinTitleText = findViewById(R.id.tv_coin_title);
        coinTitleText.setText(R.string.cash_earning_txt);
        referrerLayout = findViewById(R.id.referrer_layout);
        addReferrerButton = findViewById(R.id.add_referrer_btn);
        addReferrerButton.setOnClickListener(this);
    }


    private void showProgressDialog() {
        // A new dialog is built only when none is showing. Each one schedules a cancel 10000 ms
        // later, which then cancels whatever dialog the field holds if it is still showing.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this, "", "Processing.....", true, false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));
            Runnable progressRunnable = new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                }
            };
            Handler pdCanceller = new Handler();
            pdCanceller.postDelayed(progressRunnable, 10000);
        }

    }

    /**
     * When offline, only a toast is shown and no request is sent. Otherwise two requests are sent,
     * and nothing here waits for their replies.
     */
    void requestWalletInfo() {
        if (!NetworkUtils.isConnectedToInternet(CashEarnActivity.this)) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
        } else {
            WalletRequests.sendWalletInfoRequest();
            WalletRequests.sendMyReferralNetworkSummaryRequest();
        }
    }


    @Override
    public void onLocalDataReceived(int action, Object data) {

    }

    /**
     * The parameter shadows the field. The balance is shown as a plain number, so a balance of
     * 1500 shows as "1500". A null info or a null cash wallet leaves the old text in place.
     */
    private void updateCashViews(MyCoinInfo coinInfo) {
        if (coinInfo != null) {
            if (coinInfo.getCashWallet() != null) {
                currencyCashTv.setText(coinInfo.getCashWallet().getmMyCashCurr());
                totalCashTv.setText("" + coinInfo.getCashWallet().getmMyCashBalance());
            }
        }
    }
}
