/*
 * Lists coin bundles and buys one through the payment channel chosen by the launching intent's
 * paymentType. Each resume requests wallet info and the bundle list, and server replies for the
 * codes in actionCodes arrive in onReceivedMessage, which fills the adapter, updates balances and
 * starts payment steps. Type 2 goes through the in-app billing helper (launch, log, inventory
 * query, consume, report), type 10 spends the cash balance, and other types request a server
 * transaction and hand off to PaymentReturnRunnable, which may leave for an external browser.
 * Launch settings are saved in the shared WalletUtils.pendingJson so handlePaymentReturn can
 * restore them, and results appear as a confirmation dialog on the next onResume through
 * pendingPaymentDialog.
 */
package com.lantazo.wallet;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.AnalyticsEvents;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.adapter.CoinPurchaseAdapter;
import com.lantazo.wallet.interfacetype.PaymentInterface;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.iab.IabHelper;
import com.lantazo.wallet.iab.IabInventory;
import com.lantazo.wallet.iab.IabPurchase;
import com.lantazo.wallet.iab.IabResult;
import com.lantazo.wallet.model.CoinBundle;
import com.lantazo.wallet.model.PaymentMethodParser;
import com.lantazo.wallet.payment.PaymentLauncher;
import com.lantazo.wallet.payment.gateway.PaymentCompleteListener;
import com.lantazo.wallet.payment.model.PaymentRequest;
import com.lantazo.wallet.payment.model.PaymentResult;
import com.lantazo.wallet.network.WalletRequestSender;
import com.lantazo.walletgold.request.GoldWalletRequestSender;
import com.lantazo.walletgold.utils.CoinFormatter;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.purchase.listener.CoinPurchaseListener;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPurchaseActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener, CoinPurchaseListener {

    // Server actions this screen listens for
    private int[] actionCodes = new int[]{
            1038,
            1043,
            1062,
            1026,
            1046,
            1073,
            3051,
            3053,
            3054,
            3050,
            3057,
            540,
            546
    };

    private String paymentTitle;

    private String donationPageName;

    /**
     * Holds the coin amount read from a donation payment reply, shown by the donation confirmation
     * dialog in onResume.
     */
    private long donationId;
    private ImageView backButtonView;
    private TextView titleView;

    private TextView totalBalanceView, noBundleTextView, offerTextView;
    /**
     * Quantity of the last tapped bundle; it is sent with the analytics events fired when payment
     * replies arrive.
     */
    private int coinQuantity;

    /**
     * bundlePrice is the tapped bundle's price, also used as the SSL payment amount; myBalance and
     * cashAmount come from payment replies and feed the confirmation dialogs.
     */
    private double bundlePrice, myBalance, cashAmount;

    private CoinPurchaseAdapter purchaseAdapter;
    /**
     * Package-visible so PaymentReturnRunnable can read it; set from the intent or restored from
     * pendingJson.
     */
    boolean emailMandatory;
    /**
     * Channel selector: 2 uses in-app billing, 10 spends the cash balance, and other values
     * request a server transaction. It stays -1 only until onCreate reads the extra, where a
     * missing extra gives 0.
     */
    int paymentType = -1;
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * SKU being bought through billing; it is part of the developer payload, so
     * verifyPurchasePayload compares against whatever value it holds when the purchase returns.
     */
    private String productId = "";
    /**
     * message is shown in the confirmation dialog on resume; isoCode is the currency of the last
     * bundle or payment reply.
     */
    private String message = "", isoCode = "";
    /**
     * Created only for payment type 2 and set to null in onDestroy; every billing callback returns
     * early once it is null.
     */
    IabHelper iabHelper;
    /**
     * setupDone turns true when billing setup finishes whatever the outcome, and setupFailed marks
     * an error; onCoinPurchase ignores taps until setup is done and after it failed.
     */
    boolean setupFailed = false;
    boolean setupDone = false;
    private ImageView coinImageView;
    /**
     * True while an external browser payment is open: onPause then keeps the server listener
     * registered so the reply still arrives, and onResume re-reads the payment result instead of
     * registering again.
     */
    private boolean browserMode = false;
    /**
     * Set once a payment result is known; the next onResume shows the confirmation dialog and
     * clears it.
     */
    private boolean pendingPaymentDialog = false;
    private long myCoinBalance = 0;
    private boolean resultOk;
    /**
     * Balance of the first entry in a wallet info reply's cash list; type 10 purchases compare it
     * with the bundle price.
     */
    private long cashBalance = 0;
    private boolean goldCoin = false;
    /**
     * Set when a payment reply carries both a donation page id and a coin amount; it selects the
     * donation dialog in onResume and suppresses one wallet info request for regular coins.
     */
    private boolean donationPayment = false;
    /**
     * -1 means no donation page; buildPaymentUrl and openSslPayment add the id only when it is
     * set.
     */
    long donationPageId = -1;
    /**
     * True from a verified billing purchase until consumption finishes; while set,
     * hideProgressDialog leaves the spinner up so unrelated replies cannot close it.
     */
    private boolean purchaseInProgress = false;

    /**
     * Runs after the inventory query that purchaseListener starts; if the bought SKU is still
     * owned and its payload matches, it is consumed so consumeListener can report it to the
     * server.
     */
    IabHelper.QueryInventoryListener inventoryListener = new IabHelper.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, IabInventory inventory) {
            AppUtils.writeInAppLog("WalletPurchaseActivity", "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

            // Only the SKU of the current purchase is looked up; other owned items are left
            // untouched.
            IabPurchase purchase = inventory.getPurchase(productId);
            // The payload must match the current user and productId, otherwise the item is neither
            // consumed nor reported.
            if (purchase != null && verifyPurchasePayload(purchase)) {
                AppUtils.writeInAppLog("WalletPurchaseActivity", "We have product. Consuming it." + purchase);
                try {
                    iabHelper.consumeAsync(inventory.getPurchase(productId), consumeListener);
                } catch (IabHelper.IabException e) {
                }
                return;
            }

            AppUtils.writeInAppLog("WalletPurchaseActivity", "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * After a successful consume, sends the purchase JSON to the gold or regular wallet server and
     * hands the returned string and the JSON to the session's purchase helper. purchaseInProgress
     * is cleared whatever the result, which lets hideProgressDialog close the spinner again.
     */
    IabHelper.ConsumeListener consumeListener = new IabHelper.ConsumeListener() {
        public void onConsumeFinished(IabPurchase purchase, IabResult result) {

            AppUtils.writeInAppLog("WalletPurchaseActivity", "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) return;

            if (result.isSuccess()) {
                AppUtils.writeInAppLog("WalletPurchaseActivity", "Consumption success");

                // goldCoin picks which server gets the purchase; the returned string is taken as
                // the server response.
                String response = goldCoin ? GoldWalletRequestSender.sendGooglePurchaseRequest(purchase.getOriginalJson())
                        : WalletRequestSender.sendGooglePurchaseRequest(purchase.getOriginalJson());
                UserSession.getInstance(App.getContext()).getGoogleWalletPurchaseHelper().addResponse(response, purchase.getOriginalJson());
            }

            purchaseInProgress = false;
        }
    };

    // Callback for when a purchase is finished
    IabHelper.PurchaseListener purchaseListener = new IabHelper.PurchaseListener() {
        // Continues only for a successful result whose payload matches and whose SKU is the one
        // tapped. It then shows the purchase spinner, logs the purchase to the matching server,
        // and queries inventory so inventoryListener can consume it.
        public void onIabPurchaseFinished(IabResult result, IabPurchase purchase) {
            AppUtils.writeInAppLog("WalletPurchaseActivity", "Purchase finished: " + result + ", purchase: "
                    + purchase);

            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) return;

            if (result.isFailure()) {
                return;
            }
            if (!verifyPurchasePayload(purchase)) {
                return;
            }

            AppUtils.writeInAppLog("WalletPurchaseActivity",
                    "Purchase successful.");

            if (purchase.getSku().equals(productId)) {
                try {
                    String json = purchase.getOriginalJson();
                    AppUtils.writeInAppLog("WalletPurchaseActivity", "Consumption successful. Provisioning." + json);
                    // Type 5 selects the purchase loading text; setting purchaseInProgress right
                    // after keeps this spinner up until consumption finishes.
                    showProgressDialog(5);
                    purchaseInProgress = true;
                    if (goldCoin) {
                        GoldWalletRequestSender.sendGooglePurchaseLogRequest(json);
                    } else {
                        WalletRequestSender.sendGooglePurchaseLogRequest(json);
                    }

                    // Consumption is started through the inventory query rather than on this
                    // purchase object directly.
                    iabHelper.queryInventoryAsync(inventoryListener);
                    try {
                        // Analytics failures are swallowed so they cannot interrupt provisioning.
                        AnalyticsEvents.getInstance().sendCustomWalletPurchaseEvent(coinQuantity + "", AnalyticsEvents.PaymentMethod.GOOGLE_WALLET,bundlePrice);
                    } catch (Exception e){}
                } catch (IabHelper.IabException e) {
                }
            }
        }
    };

    /**
     * The billing helper sees every result first, since the purchase screen was started from this
     * activity; anything it does not claim goes to the default handling. Once the helper is
     * disposed, results return here without reaching super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppUtils.writeInAppLog("WalletPurchaseActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (iabHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            AppUtils.writeInAppLog("WalletPurchaseActivity", "onActivityResult handled by IABUtil.");
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.actionbar_back_selectionIV) {
            finish();
        }
    }

    /**
     * CoinPurchaseListener callback for a chosen bundle. It records currency, quantity and price
     * for later analytics and payment steps, then dispatches by paymentType: the billing flow for
     * 2, a cash exchange for 10, and a server purchase request for any other type.
     */
    @Override
    public void onCoinPurchase(CoinBundle coinBundle) {

        isoCode = coinBundle.getCurrencyISOCode();
        coinQuantity = coinBundle.getQuantity();
        bundlePrice = coinBundle.getCoinBundlePrice();

        ShareHelper.debugLog("WalletPurchaseActivity", "mIsoCode = " + isoCode + " mCoinQuantity = " + coinQuantity + " mBundlePrice = " + bundlePrice + ", mPaymentType = " + paymentType);
        if (paymentType == 2) {

            // Taps before billing setup completes are dropped without feedback.
            if (!setupDone) {
                return;
            }

            // productId must be set before the payload is built and must not change until the
            // purchase returns, because verifyPurchasePayload rebuilds the payload from it.
            productId = coinBundle.getExternalProductId();

            ShareHelper.debugLog("WalletPurchaseActivity", "onCoinPurchase>>PRODUCT_ID:" + productId);

            if (setupFailed) {
                return;
            } else {
                // Payload is the owner user table id, a comma and the SKU, for example
                // 42,coins_100; verifyPurchasePayload compares the same string ignoring case.
                String payload = UserSession.getInstance(App.getContext()).getOwnerUserTableId() + "," + productId;
                ShareHelper.debugLog("WalletPurchaseActivity", "onCoinPurchase>>payload:" + payload);

                try {
                    // 10001 is the request code of the purchase screen; its result comes back
                    // through onActivityResult to the helper.
                    iabHelper.launchPurchaseFlow(this, productId, 10001, purchaseListener, payload);
                } catch (IabHelper.IabException e) {
                }
            }
        } else {

            if (paymentType == 10) {

                // Compares the long cash balance with the double price, so a balance of 50 covers
                // a price of 49.99 while 49 does not.
                if (cashBalance >= coinBundle.getCoinBundlePrice()) {
                    showProgressDialog(2);
                    if (!goldCoin) {
                        WalletRequestSender.sendExchangeCoinRequestByRingWallet(coinBundle);
                    }
                } else {
                    DialogUtils.showDialogWithSingleBtnNoTitle(this,getString(R.string.insuff_cash_balance), null, null, true);
                }
            } else {

                try {
                    // Saves the launch settings and the bundle in the shared pendingJson so
                    // handlePaymentReturn can restore them when the browser returns; JSON errors
                    // here are ignored.
                    WalletUtils.pendingJson = new JSONObject();

                    WalletUtils.pendingJson.putOpt("RING_WALLET_PAYMENT_TYPE", paymentType);
                    WalletUtils.pendingJson.putOpt("RING_WALLET_PAYMENT_TITLE", paymentTitle);
                    WalletUtils.pendingJson.putOpt("RING_WALLET_EMAIL_MANDATORY", emailMandatory);
                    WalletUtils.pendingJson.putOpt("extDntnPgId", donationPageId);
                    WalletUtils.pendingJson.putOpt("extDntnPgNm", donationPageName);
                    WalletUtils.pendingJson.putOpt("IS_GOLD_COIN", goldCoin);
                    WalletUtils.pendingJson.putOpt("coinDTO", coinBundle);

                } catch (JSONException ignore) {
                }

                // Maps this screen's type to the value the purchase request takes: 1 and 5 keep
                // their value, 30 becomes 2, and any other type sends -1. This local shadows the
                // field, hence the this. prefix in the switch.
                int paymentType = -1;
                switch (this.paymentType) {
                    case 1:
                        paymentType = 1;
                        break;
                    case 5:
                        paymentType = 5;
                        break;
                    case 30:
                        paymentType = 2;
                        break;
                }
                // The spinner is closed when the purchase reply reaches onReceivedMessage.
                showProgressDialog(2);
                if (goldCoin) {
                    GoldWalletRequestSender.sendPurchaseCoinRequest(coinBundle, paymentType);
                } else {
                    WalletRequestSender.sendPurchaseCoinRequest(coinBundle, paymentType);
                }
            }
        }
    }

    /**
     * Reads the launch extras, then lets handlePaymentReturn override them from pendingJson when
     * the intent carries a payment result. The views are built only after that, so the title, icon
     * and adapter use the restored values; billing is set up only for type 2.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wallet_purchase_activity);

        paymentType = getIntent().getIntExtra("RING_WALLET_PAYMENT_TYPE", 0);
        paymentTitle = getIntent().getStringExtra("RING_WALLET_PAYMENT_TITLE");
        emailMandatory = getIntent().getBooleanExtra("RING_WALLET_EMAIL_MANDATORY", false);
        donationPageId = getIntent().getLongExtra("extDntnPgId", -1);
        donationPageName = getIntent().getStringExtra("extDntnPgNm");
        // goldCoin keeps its default false when the extra is absent.
        if (getIntent().hasExtra("IS_GOLD_COIN")) {
            goldCoin = getIntent().getBooleanExtra("IS_GOLD_COIN", false);
        }

        handlePaymentReturn();

        setupActionBar();
        bindViews();

        if (paymentType == 2) {
            setupIabHelper();
        }

    }

    @Override
    protected void onDestroy() {
        // Also needed here because onPause leaves the listener registered in browser mode.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        if (iabHelper != null) {
            // Nulling the helper after disposal makes late billing callbacks return early.
            iabHelper.disposeWhenFinished();
            iabHelper = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // In browser mode the listener is kept so the payment reply can arrive while the browser
        // is in front.
        if (!browserMode) {
            ShareHelper.debugLog("WalletPurchaseActivity", "isBrowserMode == " + browserMode);
            DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        }

        // Any spinner is closed on pause unless a billing purchase is in progress, where
        // hideProgressDialog keeps it.
        hideProgressDialog(0);

    }

    /**
     * Dispatches server replies by action code, two codes sharing each branch. View changes are
     * posted with runOnUiThread, and any exception, including a required JSON field that is
     * missing, silently ends handling of that message.
     */
    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        try {
            JSONObject jsonObject = serverMessage.getJsonObject();
            int actionType = serverMessage.getAction();
            String transId = "";
            int resultCode = 0;
            switch (actionType) {
                // Bundle list reply: on success the bundles are parsed with the discount
                // percentage, 0 when absent, and appended to the adapter; on failure the adapter
                // is cleared.
                case 1038:
                case 3051:
                    ShareHelper.debugLog("WalletPurchaseActivity", "ACTION_GET_COIN_BUNDLE_LIST == ");
                    resultOk = jsonObject.optBoolean(JsonKeys.SUCCESS);
                    if (resultOk) {
                        int discountPercentage = jsonObject.optInt("discountPercentage", 0);
                        if (jsonObject.has("coinBundle")) {
                            ShareHelper.debugLog("WalletPurchaseActivity", "VAR_COIN_BUNDLES len == " + jsonObject.getJSONArray("coinBundle").length());
                            ArrayList<CoinBundle> list = new PaymentMethodParser().parseCoinBundles(jsonObject, discountPercentage);
                            // The captured list must be effectively final for this runnable.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (purchaseAdapter != null) {
                                        purchaseAdapter.addCoinPurchaseList(list);
                                    }
                                }
                            });
                            AppUtils.writeInAppLog("WalletPurchaseActivity", "purchase bundle List size === " + list.size());
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (purchaseAdapter != null) {
                                    purchaseAdapter.removeAll();
                                }
                            }
                        });
                    }
                    // Posted after the list change, so the empty-state check sees the new item
                    // count.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog(2);
                            updateEmptyState();
                        }
                    });
                    break;
                // Purchase reply: on success stores the transaction id and cash amount in
                // pendingJson and posts PaymentReturnRunnable to continue for this payment type.
                // Without tranId the runnable runs with an empty id.
                case 1043:
                case 3053:
                    AppUtils.writeInAppLog("WalletPurchaseActivity", "ACTION_PURCHASE_COIN == ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner is closed before the result is checked, so a failed
                            // purchase also clears it.
                            hideProgressDialog(3);
                        }
                    });
                    resultOk = jsonObject.optBoolean(JsonKeys.SUCCESS);
                    if (resultOk) {
                        if (jsonObject.has("tranId")) {
                            transId = jsonObject.optString("tranId");
                            String cashAmount = jsonObject.optString(JsonKeys.PARAM_CASH_AMOUNT);
                            if (WalletUtils.pendingJson != null) {
                                WalletUtils.pendingJson.putOpt("transId", transId);
                                WalletUtils.pendingJson.putOpt("cashAmount", cashAmount);
                            }
                        }
                        AppUtils.writeInAppLog("WalletPurchaseActivity", "ACTION_PURCHASE_COIN transId == " + transId);
                        runOnUiThread(new PaymentReturnRunnable(this, transId, jsonObject));
                    }
                    break;
                // Payment result reply: stores donation details when both dnPgId and the coin
                // amount are present, then the currency, amount and balances, and flags the dialog
                // for the next resume. getJSONObject throws when the information object is absent,
                // which abandons the rest of this message, including analytics.
                case 1046:
                case 3057:
                    ShareHelper.debugLog("WalletPurchaseActivity", "ACTION_PAYMENT_RECEIVED == 1046 or 3057");
                    resultOk = jsonObject.optBoolean(JsonKeys.SUCCESS);
                    message = jsonObject.optString("mg");
                    String payStatus = "";
                    // rc is reported to analytics as text, for example 0 becomes "0"; it stays
                    // empty when absent.
                    if (jsonObject.has("rc")) {
                        payStatus = jsonObject.optInt("rc") + "";
                    }
                    if (resultOk) {

                        if (jsonObject.has("dnPgId") && jsonObject.has(JsonKeys.PARAM_COIN_AMOUNT)) {
                            donationPageId = jsonObject.getLong("dnPgId");
                            donationId = jsonObject.getLong(JsonKeys.PARAM_COIN_AMOUNT);
                            donationPayment = true;
                        }

                        isoCode = jsonObject.optString("curnIso");
                        cashAmount = jsonObject.optDouble(JsonKeys.PARAM_CASH_AMOUNT);

                        JSONObject jsonObject1 = jsonObject.getJSONObject(JsonKeys.INFORMATION);
                        myCoinBalance = jsonObject1.optLong(JsonKeys.PARAM_MY_COIN);
                        myBalance = jsonObject1.optDouble(JsonKeys.PARAM_TOTAL_COIN);

                        pendingPaymentDialog = true;
                    }
                    // Brings the app's task back in front of the browser so onResume can show the
                    // confirmation.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          try {
                              bringTaskToFront();
                          } catch (Exception ie){}
                        }
                    });

                    // Analytics is sent only for types 1, 5 and 30; any other type sends nothing.
                    if (paymentType == 1) {
                        AnalyticsEvents.getInstance().sendWalletPurchaseEvent(coinQuantity + "", AnalyticsEvents.PaymentMethod.SSL_COMMERZ, cashAmount, isoCode, payStatus, resultOk);
                    } else if (paymentType == 5) {
                        AnalyticsEvents.getInstance().sendWalletPurchaseEvent(coinQuantity + "", AnalyticsEvents.PaymentMethod.PAYPAL, cashAmount, isoCode, payStatus, resultOk);
                    } else if (paymentType == 30) {
                        AnalyticsEvents.getInstance().sendWalletPurchaseEvent(coinQuantity + "", AnalyticsEvents.PaymentMethod.SHAREIT_PAY, cashAmount, isoCode, payStatus, resultOk);
                    }
                    break;
                // Wallet info reply: shows the total balance, formatted for gold coins and
                // truncated to an int otherwise, so 125.7 shows as 125, and keeps the first cash
                // list balance for type 10 checks.
                case 1026:
                case 3050:
                    resultOk = jsonObject.optBoolean(JsonKeys.SUCCESS);
                    if (resultOk) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject(JsonKeys.INFORMATION);
                        double totalBalance = jsonObject1.optDouble(JsonKeys.PARAM_TOTAL_COIN);
                        ShareHelper.debugLog("WalletPurchaseActivity", " mMyCoinBalance = " + totalBalance);
                        if (jsonObject.has(JsonKeys.PARAM_CASH_LIST)
                                && jsonObject.getJSONArray(JsonKeys.PARAM_CASH_LIST).length() > 0) {
                            // Only the first cash entry's balance is used; an empty or absent list
                            // leaves the previous value.
                            cashBalance = jsonObject.getJSONArray(JsonKeys.PARAM_CASH_LIST).getJSONObject(0).optLong(JsonKeys.PARAM_BALANCE);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (goldCoin) {
                                    offerTextView.setText(getString(R.string.gold_coin_balance, totalBalance));
                                    totalBalanceView.setText(CoinFormatter.getFormattedAmount(totalBalance) + "");
                                } else {
                                    totalBalanceView.setText(((int) totalBalance) + "");
                                }
                            }
                        });
                    }
                    break;
                // Same as the payment result branch above, except a missing information object
                // triggers a fresh wallet info request instead of failing, the server message is
                // toasted, and the task is not brought to front.
                case 540:
                case 546:
                    ShareHelper.debugLog("WalletPurchaseActivity", "ACTION_PAYMENT_RECEIVED == 540");
                    resultOk = jsonObject.optBoolean(JsonKeys.SUCCESS);
                    message = jsonObject.optString("mg");
                    // payStatus was declared in the earlier case and is in scope here, but its
                    // initializer does not run when control jumps to this case, so it must be
                    // assigned again.
                    payStatus = "";
                    if (jsonObject.has("rc")) {
                        payStatus = jsonObject.optInt("rc") + "";
                    }
                    if (resultOk) {

                        if (jsonObject.has("dnPgId") && jsonObject.has(JsonKeys.PARAM_COIN_AMOUNT)) {
                            donationPageId = jsonObject.getLong("dnPgId");
                            donationId = jsonObject.getLong(JsonKeys.PARAM_COIN_AMOUNT);
                            donationPayment = true;
                        }

                        isoCode = jsonObject.optString("curnIso");
                        cashAmount = jsonObject.optDouble(JsonKeys.PARAM_CASH_AMOUNT);
                        if (jsonObject.has(JsonKeys.INFORMATION)) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject(JsonKeys.INFORMATION);
                            myCoinBalance = jsonObject1.optLong(JsonKeys.PARAM_MY_COIN);
                            myBalance = jsonObject1.optDouble(JsonKeys.PARAM_TOTAL_COIN);
                        } else {

                            if (goldCoin) {
                                GoldWalletRequestSender.sendWalletInfoRequest();
                            } else {
                                // For regular coins a donation payment does not trigger this
                                // wallet info request.
                                if (!donationPayment) {
                                    WalletRequestSender.sendWalletInfoRequest();
                                }
                            }

                        }
                        pendingPaymentDialog = true;
                    }
                    if (!TextUtils.isEmpty(message)) {
                        ShareHelper.toastShort(this, message);
                    }

                    if (paymentType == 1) {
                        AnalyticsEvents.getInstance().sendWalletPurchaseEvent(coinQuantity + "", AnalyticsEvents.PaymentMethod.SSL_COMMERZ, cashAmount, isoCode, payStatus, resultOk);
                    } else if (paymentType == 5) {
                        AnalyticsEvents.getInstance().sendWalletPurchaseEvent(coinQuantity + "", AnalyticsEvents.PaymentMethod.PAYPAL, cashAmount, isoCode, payStatus, resultOk);
                    } else if (paymentType == 30) {
                        AnalyticsEvents.getInstance().sendWalletPurchaseEvent(coinQuantity + "", AnalyticsEvents.PaymentMethod.SHAREIT_PAY, cashAmount, isoCode, payStatus, resultOk);
                    }
                    break;
                // On success refreshes wallet info from the matching server; whatever the result,
                // the spinner is closed and the server message shown in a dialog.
                case 1073:
                    resultOk = jsonObject.optBoolean(JsonKeys.SUCCESS);
                    if (resultOk) {
                        if (goldCoin) {
                            GoldWalletRequestSender.sendWalletInfoRequest();
                        } else {
                            WalletRequestSender.sendWalletInfoRequest();
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog(1);
                            DialogUtils.showDialogWithSingleBtnNoTitle(WalletPurchaseActivity.this, jsonObject.optString("mg"), null,
                                    null, true);
                        }
                    });
                    break;
                // On success shows the new balance, shows the confirmation dialog at once and
                // refreshes wallet info. Analytics always reports this as a Google Wallet purchase
                // with rc as status, which stays 0 when unsuccessful.
                case 3054:
                case 1062:
                    resultOk = jsonObject.optBoolean(JsonKeys.SUCCESS);
                    if (resultOk) {
                        String validationMessage = jsonObject.optString("mg");
                        resultCode = jsonObject.optInt("rc");
                        JSONObject jsonObject1 = jsonObject.getJSONObject(JsonKeys.INFORMATION);
                        // myCoin is captured by the runnable, while myBalance is read from the
                        // field when the runnable runs.
                        long myCoin = jsonObject1.optLong(JsonKeys.PARAM_MY_COIN);
                        myBalance = jsonObject1.optDouble(JsonKeys.PARAM_TOTAL_COIN);
                        ShareHelper.debugLog("WalletPurchaseActivity", "myCoin  == " + myCoin);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (goldCoin) {
                                    totalBalanceView.setText("" + CoinFormatter.getFormattedAmount(myBalance));
                                } else {
                                    totalBalanceView.setText("" + myCoin);
                                }
                            }
                        });
                        WalletUtils.showPaymentConfirmationDialog(this, validationMessage, myCoin, myBalance, goldCoin, null);
                        try {
                            if (goldCoin) {
                                GoldWalletRequestSender.sendWalletInfoRequest();
                            } else {
                                WalletRequestSender.sendWalletInfoRequest();
                            }
                        } catch (Exception ignore) {
                        }
                    }
                    // Goes through hideProgressDialog, which leaves the spinner up while
                    // purchaseInProgress is set.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog(1);
                        }
                    });
                    AnalyticsEvents.getInstance().sendWalletPurchaseEvent(coinQuantity + "", AnalyticsEvents.PaymentMethod.GOOGLE_WALLET, bundlePrice, isoCode, resultCode + "", resultOk);
                    break;
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onLocalDataReceived(int dataType, Object data) {

    }

    /**
     * Shows a pending confirmation first with the values the reply handlers stored: the donation
     * dialog when a donation was recorded, otherwise the balance dialog. Then it either registers
     * the listener or, back from the browser, re-reads the payment result, clears browserMode and
     * requests wallet info and bundles again.
     */
    @Override
    protected void onResume() {
        ShareHelper.debugLog("WalletPurchaseActivity", "onResume");
        super.onResume();

        if (pendingPaymentDialog) {

            if (donationPayment) {
                String donation = this.cashAmount + " " + this.isoCode + " = " + this.donationId + " coins";
                WalletUtils.showDonationConfirmationDialog(this, this.message, this.cashAmount, this.donationId, this.donationPageName,
                        this.isoCode, null);
                // Cleared here so later plain payments show the balance dialog.
                donationPayment = false;
            } else {
                WalletUtils.showPaymentConfirmationDialog(this, this.message, this.myCoinBalance, this.myBalance, this.goldCoin, null);
            }
            pendingPaymentDialog = false;
        }

        if (!browserMode) {
            DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        } else {
            // A result flagged by this call is shown on the following resume, since the dialog
            // check above has already run.
            handlePaymentReturn();
        }
        browserMode = false;

        requestWalletInfo();
    }

    /**
     * Sets browserMode before leaving so onPause keeps the listener and onResume re-reads the
     * result. The gateway page opens in a new task without history; failures such as no app to
     * show the URL are only logged.
     */
    public void openBrowser(String transactionId) {
        try {
            browserMode = true;
            String webUrl = buildPaymentUrl(transactionId, donationPageId);
            ShareHelper.debugLog("WalletPurchaseActivity", "webUrl == " + webUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
            startActivity(intent);
        } catch (Exception e) {
            ShareHelper.printStackTrace("WalletPurchaseActivity", e);
        }
    }

    /**
     * Same as openBrowser but for a URL supplied by the server reply.
     */
    public void openURLToBrowser(String url) {
        try {
            browserMode = true;
            ShareHelper.debugLog("WalletPurchaseActivity", "webUrl == " + url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
            startActivity(intent);
        } catch (Exception e) {
            ShareHelper.printStackTrace("WalletPurchaseActivity", e);
        }
    }

    /**
     * Must run after the extras and handlePaymentReturn are read, because the gold flag, type and
     * email flag choose the icon, text and adapter behavior. The gold balance text starts from
     * myBalance, which is 0 in a new instance until a wallet info reply updates it.
     */
    private void bindViews() {
        coinImageView = (ImageView) findViewById(R.id.img_view_coin);
        offerTextView = (TextView) findViewById(R.id.gift_purchage_offer);
        if (goldCoin) {
            offerTextView.setText(getString(R.string.gold_coin_balance, myBalance));
            coinImageView.setImageResource(R.drawable.gold);
        } else {
            offerTextView.setText(R.string.wallet_coin_balance);
            coinImageView.setImageResource(R.drawable.wallet_coin_balance);
        }
        totalBalanceView = (TextView) findViewById(R.id.total_balance);
        totalBalanceView.setText("");
        noBundleTextView = (TextView) findViewById(R.id.no_bundle_list_text);
        recyclerView = (RecyclerView) findViewById(R.id.purchase_rate_recycler_view);
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets this activity twice, the second presumably as its CoinPurchaseListener,
        // so taps reach onCoinPurchase.
        purchaseAdapter = new CoinPurchaseAdapter(this, this, paymentType, emailMandatory);
        purchaseAdapter.setGoldCoin(goldCoin);
        recyclerView.setAdapter(purchaseAdapter);

    }

    /**
     * Requests wallet info and the bundle list for this payment type from the gold or regular
     * server. The spinner opens between the two requests and closes when the bundle list reply
     * arrives; without a connection only a toast is shown.
     */
    private void requestWalletInfo() {
        if (NetworkUtils.isConnectedToInternet(WalletPurchaseActivity.this)) {
            if (goldCoin) {
                GoldWalletRequestSender.sendWalletInfoRequest();
                showProgressDialog(1);
                GoldWalletRequestSender.sendBundleListRequest(1, paymentType);
            } else {
                WalletRequestSender.sendWalletInfoRequest();
                showProgressDialog(1);
                WalletRequestSender.sendBundleListRequest(1, paymentType);
            }
        } else {
            Toast.makeText(WalletPurchaseActivity.this, R.string.check_network, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Moves the app's task in front of the browser. Before Lollipop it scans running tasks for one
     * whose base activity name contains the app package; from Lollipop on it takes the first of
     * this app's own tasks, doing nothing if there is none.
     */
    private void bringTaskToFront() {

        ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);

            for (int i=0;i< taskInfo.size();i++) {
                if (taskInfo.get(i).baseActivity.toShortString().contains("com.lantazo.vendor")) {
                    am.moveTaskToFront(taskInfo.get(i).id, ActivityManager.MOVE_TASK_WITH_HOME);
                    break;
                }
            }
        }else {
            List<ActivityManager.AppTask> taskInfo =  am.getAppTasks();
            ShareHelper.debugLog("WalletPurchaseActivity", "isAlreadyTaskRunning>>>" + taskInfo.size());
            if (taskInfo.size()>0) {
                ShareHelper.debugLog("WalletPurchaseActivity", "isAlreadyTaskRunning>>>" + taskInfo.get(0).getTaskInfo().id);
                am.moveTaskToFront(taskInfo.get(0).getTaskInfo().id, ActivityManager.MOVE_TASK_WITH_HOME);
            }

        }


    }

    /**
     * Starts billing setup asynchronously; the listener marks setupDone on every outcome, and
     * setupFailed on an error result or when the helper was disposed meanwhile.
     */
    private void setupIabHelper() {

                iabHelper = new IabHelper(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY");
                iabHelper.enableDebugLogging(ShareHelper.isDebugOn());

                // Initializing the In-App Billing Helper
                iabHelper.startSetup(new IabHelper.SetupListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        AppUtils.writeInAppLog("WalletPurchaseActivity",
                                "Setup finished.");

                        setupDone = true;
                        if (!result.isSuccess()) {
                            setupFailed = true;
                            return;
                        }

                        // The activity may have been destroyed before setup finished, which nulls
                        // the helper.
                        if (iabHelper == null) {
                            setupFailed = true;
                            return;
                        }

                        AppUtils.writeInAppLog("WalletPurchaseActivity",
                                "Setup successful. Querying inventory.");
                    }
                });

    }


    /**
     * Shows the no-bundle text instead of the list when the adapter has no items; with no adapter
     * the list stays visible.
     */
    private void updateEmptyState() {
        if (purchaseAdapter != null && purchaseAdapter.getItemCount() < 1) {
            AppUtils.writeInAppLog("WalletPurchaseActivity", "No contributor found");
            recyclerView.setVisibility(View.GONE);
            noBundleTextView.setVisibility(View.VISIBLE);
        } else {
            noBundleTextView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void setupActionBar() {
        backButtonView = (ImageView) findViewById(R.id.actionbar_back_selectionIV);
        backButtonView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        // Without a title the layout's own text is kept.
        if (paymentTitle != null) {
            titleView.setText(paymentTitle);
        }
    }

    /**
     * Acts only when the intent's data URI has both transId and status query parameters. It
     * restores settings from pendingJson when present, asks the server to validate on status 1,
     * sets the message for 1, 2 and 0, and flags the dialog. pendingJson is cleared at the end of
     * every call, whether or not a result was found.
     */
    private void handlePaymentReturn() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            Uri data = intent.getData();

            if (data != null) {
                String transId = data.getQueryParameter("transId");
                String pStatus = data.getQueryParameter("status");
                if (pStatus != null && transId != null) {
                    if (WalletUtils.pendingJson != null) {
                        this.paymentType = WalletUtils.pendingJson.optInt("RING_WALLET_PAYMENT_TYPE", 0);
                        this.paymentTitle = WalletUtils.pendingJson.optString("RING_WALLET_PAYMENT_TITLE");
                        this.emailMandatory = WalletUtils.pendingJson.optBoolean("RING_WALLET_EMAIL_MANDATORY", false);
                        this.donationPageId = WalletUtils.pendingJson.optLong("extDntnPgId", -1);
                        this.donationPageName = WalletUtils.pendingJson.optString("extDntnPgNm");
                        this.goldCoin = WalletUtils.pendingJson.optBoolean("IS_GOLD_COIN", false);
                    }

                    // Any other numeric status keeps the previous message but still flags the
                    // dialog.
                    int ps = Integer.parseInt(pStatus);
                    if (ps == 1) {
                        if (goldCoin) {
                            // Both branches use the regular wallet sender, with 5 for gold coins
                            // and 1 otherwise as the second argument.
                            WalletRequestSender.sendShareItPayerMaxPaymentValidationRequest(transId, 5, PaymentInterface.DEFAULT.getValue(), donationPageId, false);
                        } else {
                            WalletRequestSender.sendShareItPayerMaxPaymentValidationRequest(transId, 1, PaymentInterface.DEFAULT.getValue(), donationPageId, false);
                        }
                        this.message = getString(R.string.payment_complete_msg);
                    } else if (ps == 2) {
                        this.message = getString(R.string.generic_payment_failed_title);
                    } else if (ps == 0) {
                        this.message = getString(R.string.pending_req);
                    }

                    if (!TextUtils.isEmpty(this.message)) {
                        ShareHelper.toastShort(this, this.message);
                    }

                    pendingPaymentDialog = true;
                }
            }
        }
        WalletUtils.pendingJson = null;
    }

    /**
     * Builds the request from the transaction id and the tapped bundle's price; gold coin payments
     * use the gold API type and never carry a donation page, others carry it only when positive.
     * Success only flags the dialog for the next resume and failure does nothing.
     */
    final void openSslPayment(String transactionId, long donationPageId) {
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.setTransactionId(transactionId);
        paymentRequest.setTotalAmount(bundlePrice);

        if (goldCoin) {
            paymentRequest.setPaymentAPIType(WalletUtils.PaymentType.GOLD_COIN_PAYMENT);
        } else {
            paymentRequest.setPaymentAPIType(WalletUtils.PaymentType.COIN_PAYMENT);
            if (donationPageId != -1 && donationPageId > 0) {
                paymentRequest.setDonationPageID(donationPageId);
            }
        }

        PaymentLauncher.openSslSDKPaymentScreen(this, paymentRequest, new PaymentCompleteListener() {
            @Override
            public void onSuccess(PaymentResult paymentResult) {
                pendingPaymentDialog = true;
            }

            @Override
            public void onFailure(PaymentError error) {
            }
        });
    }

    /**
     * Opens a non-cancelable spinner only when none is showing, so repeated calls keep the first
     * one; type 5 selects the purchase text, any other type the generic text.
     */
    private void showProgressDialog(int type) {
        ShareHelper.debugLog("WalletPurchaseActivity", "showProgressDialog === " + type);
        String progressMessage =   type == 5 ? getString(R.string.loading_wallet_purchase) : getString(R.string.please_wait);
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(WalletPurchaseActivity.this, getString(R.string.loading_data), progressMessage, true, false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));
            // Cancels after 10 seconds whichever dialog the field holds at that moment, which can
            // be a later one, and does so even during a billing purchase.
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                }
            };
            new Handler().postDelayed(task, 10000);
        }
    }

   /**
    * Rebuilds the payload sent by onCoinPurchase from the current user and productId and compares
    * it ignoring case.
    */
   boolean verifyPurchasePayload(IabPurchase p) {
        String payload = p.getDeveloperPayload();
        AppUtils.writeInAppLog("WalletPurchaseActivity", "verifyDeveloperPayload" + payload);
        return payload.equalsIgnoreCase(UserSession.getInstance(App.getContext()).getOwnerUserTableId() + "," + productId);
    }

    /**
     * Chooses the gold path, the plain payment path, or the payment path with dnPgId when a
     * donation page is set; gold payments ignore the donation page. All carry tranId, the saved
     * email, pf=2, uid and the type, joined as they are, for example tranId T1 and type 3 give
     * ...payment?tranId=T1&email=...&pf=2&uid=...&type=3.
     */
    private String buildPaymentUrl(String transactionId, long donationPageId) {
        ShareHelper.debugLog("WalletPurchaseActivity", "getPaymentGatewayUrl == " + ServerUrls.getPaymentGatewayUrl());
        String webUrl = null;
        String uid = UserSession.getInstance(this).getOwnerUserIdentity();
        String email = PreferenceUtils.getString("pref_wallet_email", "");
        if (goldCoin) {
            webUrl = ServerUrls.getPaymentGatewayUrl() + "goldCoinPayment?tranId=" + transactionId + "&email=" + email + "&pf=2&uid=" + uid + "&type="
                    + paymentType;
        } else if (donationPageId == -1) {
            webUrl = ServerUrls.getPaymentGatewayUrl() + "payment?tranId=" + transactionId + "&email=" + email + "&pf=2"
                    + "&uid=" + uid + "&type=" + paymentType;
        } else {
            webUrl = ServerUrls.getPaymentGatewayUrl() + "payment?tranId=" + transactionId + "&dnPgId=" + donationPageId + "&email=" + email + "&pf=2" + "&uid=" + uid
                    + "&type=" + paymentType;
        }
        return webUrl;
    }

    /**
     * Does nothing while a billing purchase is in progress, so replies arriving then cannot close
     * the purchase spinner; the type is only logged. Nulling the field lets showProgressDialog
     * create a new dialog next time.
     */
    private void hideProgressDialog(int type) {
        ShareHelper.debugLog("WalletPurchaseActivity", "hideProgressDialog === " + type);
        if (!purchaseInProgress) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception ignore) {
            }
        }
    }
}
