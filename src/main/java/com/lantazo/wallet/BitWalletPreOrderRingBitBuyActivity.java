/*
 * Runs the screen for buying a bit bundle: it asks the server which payment methods exist for the
 * rate's currency, shows only those options, and sends a purchase or pre-order request when one is
 * picked. Server replies reach onReceivedMessage through the listener registered for actionCodes
 * and are matched against pendingPacketId, pendingTranId or the currency before acting. The
 * browser option opens an external page and sets browserMode so the listener stays registered
 * while the app is in the background; the status reply then brings the task forward and onResume
 * shows the result. A shared progress dialog with a 15 second timer covers every request and
 * closes the screen if the method list never came.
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
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.model.BitWalletBundleDTO;
import com.lantazo.wallet.model.BitWalletRateDto;
import com.lantazo.wallet.request.WalletRequests;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.UserSession;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets clicks from the four payment layouts and the back button, and server replies for the action
 * codes it registers.
 */
public class BitWalletPreOrderRingBitBuyActivity extends LocalizedActivity implements View.OnClickListener,ActionReceiveListener {


    /**
     * Registered and removed as one set; only 3002, 3004, 3005 and 3007 have a case in
     * onReceivedMessage, so any other code in the set goes through the switch without effect.
     */
    private int[] actionCodes = {3002, 3004, 3005, 1046, 1043, 3007};
    private ProgressDialog progressDialog;
    private BitWalletRateDto rateDto;
    private BitWalletBundleDTO bundleDto;
    private LinearLayout paypalLayout, agentLayout;
    private RelativeLayout goldCoinLayout, cashWalletLayout;
    public TextView titleView;
    private ImageView backButton, moreOptionIcon;


    /**
     * True from openBrowser until the next onResume, so onPause keeps the listener registered
     * while the external page is in front and the status reply can still be received.
     */
    private boolean browserMode = false;
    /**
     * Set from the values the request methods return and from the reply's transaction id; a reply
     * is acted on only if its id matches, and clearing to empty afterwards makes a repeated reply
     * with the same id be ignored.
     */
    private String pendingTranId = "", pendingPacketId = "";
    /**
     * Set by a successful status reply, possibly while the screen is in the background, and read
     * and cleared in onResume so the success dialog appears once the screen is visible.
     */
    private boolean paymentCompleted = false;
    /**
     * Stays false until the first method list is applied; the progress timeout finishes the screen
     * while it is false.
     */
    private boolean isPaymentMethodReceived;

    /**
     * The extra keys here must match the ones read in getIntentExtras, or both DTOs come back
     * null.
     */
    public static void startActivity(Activity activity, BitWalletRateDto rateDto, BitWalletBundleDTO bundleDto) {
        Intent intent = new Intent(activity, BitWalletPreOrderRingBitBuyActivity.class);
        intent.putExtra("ext_rate_dto", rateDto);
        intent.putExtra("ext_bundle_dto", bundleDto);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Each option id maps to a different flow: an email dialog, a phone number dialog, or a
        // confirmation dialog carrying method id 10 or 20.
        int i = view.getId();
        if (i == R.id.abwprb_paypal_LL) {
            // The last accepted email pre-fills the dialog and is read again by openBrowser when
            // it builds the page parameters.
            final String savedEmail = PreferenceUtils.getString("pref_wallet_email", "");
            DialogUtils.InputSubmitListener listenerPaypal = new DialogUtils.InputSubmitListener() {
                @Override
                public void onInputSubmitted(String input) {

                    if (AppUtils.isValidEmail(input)) {
                        // Saved before the request is sent, because openBrowser builds the URL
                        // from this preference rather than from the dialog input.
                        PreferenceUtils.putString("pref_wallet_email", input);
                        showProgressDialog();
                        // The returned client packet id is what a 3002 reply must carry to be
                        // handled.
                        pendingPacketId = WalletRequests.sendPurchaseRingBitRequest(bundleDto.getBitAmount(), bundleDto.getDiscountedPrice(), rateDto.getRate(), rateDto.getCurrency());
                    } else {
                        ShareHelper.toastShort(getApplicationContext(), getResources().getString(R.string.signin_email_not_valid));
                    }
                }
            };
            DialogUtils.showDialogWithInputAndDoubleBtn(this, getResources().getString(R.string.inputOwnEmail), getResources().getString(R.string.example_email_add),
                    savedEmail, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, getResources().getString(R.string.cancel), getResources().getString(R.string.Ok), null, listenerPaypal, true);
        } else if (i == R.id.abwprb_cash_wallet_LL) {
            showWalletConfirmation(10);
        } else if (i == R.id.actionbar_back_selectionIV) {
            finish();
        } else if (i == R.id.abwprb_ringId_agent_LL) {
            DialogUtils.InputSubmitListener listener = new DialogUtils.InputSubmitListener() {
                @Override
                public void onInputSubmitted(String input) {
                    if (AppUtils.isValidPhoneNumber(input)) {

                        showProgressDialog();
                        // The entered phone number goes out as the second argument with method id
                        // 6; the 3005 reply is matched through pendingPacketId.
                        pendingPacketId = WalletRequests.sendPreOrderRingBitRequest(bundleDto.getBitAmount(), input, 6, 0L);
                    } else {
                        ShareHelper.toastShort(getApplicationContext(), getResources().getString(R.string.agentIdentityInputError));
                    }
                }
            };
            DialogUtils.showMobileNumberDialogWithInputAndSingleBtn(this, getResources().getString(R.string.agentIdentityDialogTitle), "", 32, getResources().getString(R.string.Submit), listener, true);
        } else if (i == R.id.abwprb_gold_coin_LL) {
            showWalletConfirmation(20);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bit_wallet_preorder_ringbit_buy);
        // Registered before getPaymentMethods sends its request, so the 3007 reply has a listener
        // waiting for it.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        // Must run before getPaymentMethods, which reads rateDto, and before any click handler
        // that uses the DTOs.
        getIntentExtras();
        initViews();
        addListeners();
        getPaymentMethods();

    }


    /**
     * Without a connection it only shows a toast: no request and no progress timer are started, so
     * the screen stays open with all options in their layout state.
     */
    private void getPaymentMethods() {

        if (NetworkUtils.isConnectedToInternet(this)) {

            // Reset before showProgressDialog so the 15 second timer finishes the screen unless a
            // matching method list arrives first.
            isPaymentMethodReceived = false;
            showProgressDialog();
            WalletRequests.sendRingBitPaymentMethodListRequest(rateDto.getCurrency());

        } else {
            Toast.makeText(this, R.string.check_network, Toast.LENGTH_SHORT).show();
        }
    }

    private void getIntentExtras() {

        Intent intent = getIntent();
        rateDto = intent.getParcelableExtra("ext_rate_dto");
        bundleDto = intent.getParcelableExtra("ext_bundle_dto");
    }

    private void addListeners() {

        paypalLayout.setOnClickListener(this);
        agentLayout.setOnClickListener(this);
        goldCoinLayout.setOnClickListener(this);
        cashWalletLayout.setOnClickListener(this);
    }

    private void initViews() {

        backButton = findViewById(R.id.actionbar_back_selectionIV);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.actionbar_title);
        titleView.setText(R.string.abwprb_actvt_title);
        moreOptionIcon = findViewById(R.id.walletMoreOptionIV);
        moreOptionIcon.setImageResource(R.drawable.info_channel_icon);
        moreOptionIcon.setVisibility(View.INVISIBLE);
        paypalLayout = findViewById(R.id.abwprb_paypal_LL);
        agentLayout = findViewById(R.id.abwprb_ringId_agent_LL);
        goldCoinLayout = findViewById(R.id.abwprb_gold_coin_LL);
        cashWalletLayout = findViewById(R.id.abwprb_cash_wallet_LL);
    }


    /**
     * An option is shown only if its id is a key in the map; the method names are not used here.
     */
    private void updatePaymentOptionVisibility(HashMap<Integer, String> methods) {
        // Payment method ids: 5 PayPal, 6 agent, 20 gold coin, 10 cash wallet
        if (methods.containsKey(5)) {
            paypalLayout.setVisibility(View.VISIBLE);
        } else {
            paypalLayout.setVisibility(View.GONE);
        }
        if (methods.containsKey(6)) {
            agentLayout.setVisibility(View.VISIBLE);
        } else {
            agentLayout.setVisibility(View.GONE);
        }
        if (methods.containsKey(20)) {
            goldCoinLayout.setVisibility(View.VISIBLE);
        } else {
            goldCoinLayout.setVisibility(View.GONE);
        }
        if (methods.containsKey(10)) {
            cashWalletLayout.setVisibility(View.VISIBLE);
        } else {
            cashWalletLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {

        // Removes the same code set added in onCreate and onResume so the singleton processor does
        // not keep this finished screen as a listener.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // When leaving for the browser, the listener stays registered so the 3004 status reply is
        // still delivered.
        if (!browserMode) {
            ShareHelper.debugLog("BitWalletPreOrderRingBitBuyActivity", "isBrowserMode == " + browserMode);
            DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        }
        // A timer posted by showProgressDialog is not removed here and can still fire after the
        // pause.
        hideProgressDialog();
    }

    @Override
    protected void onResume() {
        ShareHelper.debugLog("BitWalletPreOrderRingBitBuyActivity", "onResume");
        super.onResume();
        // Refreshes the wallet data and shows a dialog that cannot be dismissed without pressing
        // the button, which closes the screen.
        if (paymentCompleted) {
            WalletRequests.getBitWalletInformation();
            DialogUtils.showDialogWithSingleBtn(BitWalletPreOrderRingBitBuyActivity.this, getResources().getString(R.string.abwprb_payment_success),
                    getResources().getString(R.string.abwprb_payment_success_msg), getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, false);
            paymentCompleted = false;
        }
        // Skipped after a browser visit because onPause left the listener registered; adding it
        // again is avoided for that case.
        if (!browserMode) {
            DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        }
        browserMode = false;
    }

    @Override
    public void onReceivedMessage(final ServerMessage sm) {
        try {
            JSONObject pakToSend = sm.getJsonObject();
            // A reply without the success key is handled as a failure.
            boolean success = pakToSend.optBoolean(JsonKeys.success, false);
            switch (sm.getAction()) {
                // payment method list for the selected currency
                case 3007: {
                    // Method lists are matched by currency, not packet id; a reply for another
                    // currency is ignored, and on failure the progress dialog stays until the
                    // timer closes the screen.
                    if ((pakToSend.getString("curnIso").equals(rateDto.getCurrency()))) {
                        if (success) {
                            final HashMap<Integer, String> methods = new HashMap<>();
                            JSONArray paymentMethodsJsonArray = pakToSend.getJSONArray("paymentMethods");
                            // The id is the map key, so a later entry with a repeated id replaces
                            // the earlier name.
                            for (int i = 0; i < paymentMethodsJsonArray.length(); i++) {
                                JSONObject object = paymentMethodsJsonArray.getJSONObject(i);
                                methods.put(object.getInt("id"), object.getString("name"));
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isPaymentMethodReceived = true;
                                    updatePaymentOptionVisibility(methods);
                                    hideProgressDialog();
                                }
                            });
                        }
                    }
                    break;
                }
                // payment url for a PayPal purchase
                case 3002: {
                    // Only the reply to this screen's own purchase request is handled; the
                    // progress dialog is hidden whether or not it succeeded.
                    if ((sm.getClientPacketID().equals(pendingPacketId))) {
                        pendingPacketId = "";
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                            }
                        });

                        if (success) {
                            final String paymentUrl = pakToSend.getString("paymentUrl");
                            String tempTranId = "";

                            // Without a tranId key the transaction id stays empty, so a later
                            // status reply can only match an empty id.
                            if (pakToSend.has("tranId")) {
                                tempTranId = pakToSend.optString("tranId");
                                pakToSend.optString(JsonKeys.cashAmnt);
                            }
                            final String tranId = tempTranId;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    openBrowser(paymentUrl, tranId);
                                }
                            });
                        }
                    }
                    break;
                }
                // status of the payment made in the browser
                case 3004: {
                    // The status reply is matched on the transaction id stored by openBrowser; the
                    // task is brought forward on success and on failure, and only success leads to
                    // the dialog in onResume.
                    if ((pakToSend.getString("tranId").equals(pendingTranId))) {
                        pendingTranId = "";
                        if (success) {
                            paymentCompleted = true;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    bringAppToFront();
                                } catch (Exception e) {
                                    ShareHelper.printStackTrace("BitWalletPreOrderRingBitBuyActivity", e);
                                }
                            }
                        });
                    }
                    break;
                }
                // result of a pre-order request
                case 3005: {
                    // On success the wallet is refreshed and the screen closes from the dialog; on
                    // failure the dialog only closes itself and the user can try another option.
                    if ((sm.getClientPacketID().equals(pendingPacketId))) {
                        pendingPacketId = "";
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                            }
                        });

                        if (success) {
                            // The server's mg text is shown if present, otherwise the local
                            // success string.
                            final String message = pakToSend.optString("mg", getResources().getString(R.string.abwprb_request_success_msg));

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    WalletRequests.getBitWalletInformation();
                                    DialogUtils.showDialogWithSingleBtn(BitWalletPreOrderRingBitBuyActivity.this, getResources().getString(R.string.abwprb_request_success), message, getResources().getString(R.string.Ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    }, false);
                                }
                            });
                        } else {
                            final String message = pakToSend.optString("mg", getResources().getString(R.string.abwprb_request_failed));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.showDialogWithSingleBtnNoTitle(BitWalletPreOrderRingBitBuyActivity.this, message, getResources().getString(R.string.Ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }, false);
                                }
                            });
                        }
                    }


                    break;
                }
            }

        } catch (Exception e) {
            ShareHelper.printStackTrace("BitWalletPreOrderRingBitBuyActivity", e);

        }
    }

    /**
     * Stores the transaction id first so the 3004 reply can be matched, then opens the page
     * outside the app.
     */
    public void openBrowser(String url, String tranId) {
        pendingTranId = tranId;
        browserMode = true;
        String paypalUrl = url;
        String type = "5";
        String paramUrl = "?tranId=" + tranId + "&email=" + PreferenceUtils.getString("pref_wallet_email", "") + "&pf=2&uid=" + UserSession.getInstance(this).getOwnerUserIdentity() + "&type=" + type;
        String webUrl = paypalUrl + paramUrl;
        ShareHelper.debugLog("BitWalletPreOrderRingBitBuyActivity", "webUrl == " + webUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
        // NEW_TASK lets the page open in its own task, and NO_HISTORY keeps it from remaining on
        // the back stack once left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
        startActivity(intent);
    }


    /**
     * Sends a pre-order with an empty identity argument and the given method id only after the
     * right button is pressed; the left button does nothing.
     */
    public void showWalletConfirmation(int paymentMethod) {
        DialogUtils.DialogButtonListener btnListener = new DialogUtils.DialogButtonListener() {
            @Override
            public void onLeftButtonClick(View v) {

            }

            @Override
            public void onRightButtonClick(View v) {
                showProgressDialog();
                pendingPacketId = WalletRequests.sendPreOrderRingBitRequest(bundleDto.getBitAmount(), "", paymentMethod, 0L);
            }
        };
        // Ids other than 10 and 20 leave the message empty. For currency "USD" and a discounted
        // price of 4.99, both format strings get "USD" and "4.99".
        String message = "";
        if(paymentMethod==20){
            message = String.format(getString(R.string.payment_confirmation_gold_coin_message), rateDto.getCurrency(), ""+ bundleDto.getDiscountedPrice());
        }else if(paymentMethod == 10 ){
            message = String.format(getString(R.string.payment_confirmation_cash_wallet_message), rateDto.getCurrency(), ""+ bundleDto.getDiscountedPrice());
        }
        DialogUtils.showDialogWithDoubleBtnHtmlFormattedMessage(this, getString(R.string.payment_confirmation_title), message, getString(R.string.cancel), getString(R.string.ok), btnListener, true);
    }




    /**
     * Clearing the field after dismissing lets the next showProgressDialog build a new dialog and
     * start a new timer.
     */
    private void hideProgressDialog() {
        ShareHelper.debugLog("BitWalletPreOrderRingBitBuyActivity", "hideProgressDialog === ");
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {

        }
    }


    private void showProgressDialog() {
        ShareHelper.debugLog("BitWalletPreOrderRingBitBuyActivity", "showProgressDialog === ");
        String dialogMessage = getString(R.string.please_wait);
        // A dialog already showing is reused and no second timer is posted, so one timer covers
        // overlapping requests.
        if (progressDialog == null || (!progressDialog.isShowing())) {
            progressDialog = ProgressDialog.show(this, getString(R.string.loading_data), dialogMessage, true, false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));
            // Give up after 15 seconds; leave the screen if the payment methods never arrived
            Runnable progressRunnable = new Runnable() {
                @Override
                public void run() {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    // The timer finishes the screen only while no method list has been applied, no
                    // matter which request started it.
                    if(!isPaymentMethodReceived){
                        finish();
                    }

                }
            };
            Handler pdCanceller = new Handler();
            pdCanceller.postDelayed(progressRunnable, 15000);
        }
    }

    /**
     * Brings this app's task in front of the external page after the status reply, so onResume
     * runs and can show the payment result.
     */
    private void bringAppToFront() {
        ActivityManager am = (ActivityManager) this.getSystemService(Activity.ACTIVITY_SERVICE);

        // Before API 21 it scans all running tasks and moves forward the first whose base activity
        // name contains the package string.
        if (Build.VERSION.SDK_INT < 21) {
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(Integer.MAX_VALUE);

            for (int i = 0; i < runningTaskInfo.size(); i++) {
                if (runningTaskInfo.get(i).baseActivity.toShortString().contains("com.lantazo.vendor")) {

                    am.moveTaskToFront(runningTaskInfo.get(i).id, ActivityManager.MOVE_TASK_WITH_HOME);

                    break;
                }
            }

        } else {

            // From API 21 only this app's own tasks are returned, and the first one is moved to
            // the front.
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            ShareHelper.debugLog("BitWalletPreOrderRingBitBuyActivity", "isAlreadyTaskRunning>>>" + tasks.size());

            if (tasks.size() > 0) {
                ShareHelper.debugLog("BitWalletPreOrderRingBitBuyActivity", "isAlreadyTaskRunning>>>" + tasks.get(0).getTaskInfo().id);
                am.moveTaskToFront(tasks.get(0).getTaskInfo().id, ActivityManager.MOVE_TASK_WITH_HOME);
            }
        }
    }

    /**
     * Required by the listener interface; local data events are not used by this screen.
     */
    @Override
    public void onLocalDataReceived(final int what, final Object data) {
    }

}
