/*
 * Lets the user send a whole-number amount of the ringbit balance to another user, who is picked
 * through a search screen. onCreate registers for server actions 3000 and 3012 and reads an
 * optional wallet DTO from the intent. It then builds the views and the timeout timer and asks the
 * server for fresh wallet info; the 3000 reply fills walletInfo and the balance and charge text. A
 * send click checks the input against walletInfo, and confirming locks the form, starts the
 * 20-second timer and sends the request. The 3012 reply or the timer's finish unlocks the form,
 * and view updates made from replies are posted with runOnUiThread.
 */
package com.lantazo.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.model.CurrencyInfoDto;
import com.lantazo.walletgold.utils.CoinFormatter;
import com.lantazo.wallet.request.WalletRequests;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;

import org.json.JSONObject;

/**
 * Acts both as the click listener for its own views and as the listener that
 * DataPacketQueueProcessor calls with server replies.
 */
public class RingbitTransferActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {

    private static final String TAG = RingbitTransferActivity.class.getName();
    public TextView titleView;
    /**
     * Passed to startActivityForResult for the user search screen and matched again in
     * onActivityResult to recognise that screen's result.
     */
    public static int REFERRER_REQUEST_CODE = 1014;
    private Button sendButton;
    private EditText amountEdit;
    private EditText ringIdEdit;
    private TextView totalBalanceView;
    private TextView chargeView;
    private ProgressBar progressBar;
    private LinearLayout mainLayout;
    /**
     * Comes from the intent extra if one was passed, and is created or updated by the 3000 and
     * 3012 replies. While it is null, the send button only shows a toast.
     */
    private CurrencyInfoDto walletInfo;
    /**
     * Created in initViews; started on confirm and cancelled by resetFormState or by itself on
     * lost connectivity.
     */
    private CountDownTimer timeoutTimer;
    private ImageView backButton;
    private ImageView moreOptionButton;
    /**
     * Last profile returned by the search screen; its user table id goes with the transfer, or 0
     * when none was picked.
     */
    Profile selectedProfile;
    /**
     * Holds the value returned by the transfer send call.
     */
    private String requestId;
    /**
     * Action codes registered in onCreate and removed in onDestroy; onReceivedMessage treats 3000
     * as wallet info and 3012 as the transfer result.
     */
    private int[] walletActions = {3000, 3012};

    /**
     * Stores the DTO under "ext_cc_dto", the key readIntentData reads back with
     * getSerializableExtra.
     */
    public static void startActivity(Activity fromActivity, CurrencyInfoDto ccDto) {
        Intent intent = new Intent(fromActivity, RingbitTransferActivity.class);
        intent.putExtra("ext_cc_dto", ccDto);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only to a successful result from the search screen started with
        // REFERRER_REQUEST_CODE; a cancelled search leaves the field and selectedProfile as they
        // were.
        if (resultCode == RESULT_OK && requestCode == REFERRER_REQUEST_CODE) {
            if (data != null) {
                selectedProfile = (Profile) data.getSerializableExtra("USER_SEARCH_PROFILE");
                if (selectedProfile != null) {
                    int max_ring_t_id_digits = ServerUrls.getDisplayableDigits();
                    // Keeps only the last getDisplayableDigits characters of the identity; for
                    // example, a 10-character identity with 8 displayable digits shows its last 8
                    // characters.
                    String utID = selectedProfile.getUserIdentity().substring(selectedProfile.getUserIdentity().length() - max_ring_t_id_digits);
                    ringIdEdit.setText(utID);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen, send runs the checks below, and a tap on the main layout hides
        // the keyboard.
        switch (v.getId()) {
            case R.id.actionbar_back_selectionIV:
                finish();
                break;
            case R.id.btn_send_gold_coin:
                // walletInfo is still null when no DTO was passed and no successful 3000 reply has
                // arrived.
                if (walletInfo == null) {
                    Toast.makeText(RingbitTransferActivity.this, getString(R.string.can_not_process), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (amountEdit.getText().length() < 1) {
                    Toast.makeText(RingbitTransferActivity.this, R.string.validation_msg_transfer_gold_coin_amount, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    double amount;
                    try {
                        // Text that is not a number, such as "abc", lands in the catch and shows
                        // the invalid-amount toast.
                        amount = Double.parseDouble(amountEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(RingbitTransferActivity.this, getString(R.string.invalid_amount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Refuses an amount that parses to exactly zero, such as "0" or "0.00".
                    if (amount == 0) {
                        Toast.makeText(RingbitTransferActivity.this, getString(R.string.transfer_zero_amount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Amounts are sent as whole numbers, so a fraction such as 1.5 is refused here.
                    if (amount != Math.floor(amount)) {
                        Toast.makeText(RingbitTransferActivity.this, getString(R.string.invalid_amount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Compares against the matured balance, not the owned amount; with 50 matured,
                    // typing 60 opens the insufficient dialog.
                    if (amount > walletInfo.getMaturedBalance()) {
                        showInsufficientDialog();
                        return;
                    }
                    // Runs after the balance check: with 500 matured and a maximum of 100, typing
                    // 200 gives the maximum toast, while with 50 matured it gives the insufficient
                    // dialog first.
                    if (amount > walletInfo.getMxTrnsfrAmnt()) {
                        Toast.makeText(RingbitTransferActivity.this, getString(R.string.maximum_ringbit_transfer_amount_txt, walletInfo.getMxTrnsfrAmnt()), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (ringIdEdit.getText().length() < 1) {
                    Toast.makeText(RingbitTransferActivity.this, R.string.validation_msg_transfer_recipant_ringid, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Connectivity is checked last, just before the confirm dialog, so the input
                // checks run even offline.
                if (!NetworkUtils.isConnectedToInternet(this)) {
                    AppUtils.checkNetworkToast(this);
                    return;
                }

                // Nothing is sent here; the request goes out only from the dialog's confirm
                // listener.
                showConfirmDialog();

                break;
            case R.id.linear_main:
                AppUtils.hideKeyboardFromWindow(this, v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringbit_transfer);
        // Registration comes before requestWalletInfo at the end of onCreate, so the listener is
        // in place when the 3000 reply is delivered.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(walletActions, this);

        // Must run before initViews, which shows the balance of a passed DTO right away.
        readIntentData();

        initActionBar();
        initViews();

        requestWalletInfo();
    }

    @Override
    protected void onDestroy() {

        // Unregisters the same action codes so no replies are delivered to a destroyed screen.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(walletActions, this);
        timeoutTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onLocalDataReceived(int action, Object extras) {

    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        try {
            JSONObject jobj = serverMessage.getJsonObject();
            JSONObject dataJobj = null;
            int action = serverMessage.getAction();
            // A reply without the success key counts as a failure.
            boolean success = jobj.optBoolean(JsonKeys.SUCCESS, false);
            switch (action) {
                case 3000:
                    if (success) {
                        // getJSONObject throws when "bitWallet" is missing; the catch below logs
                        // it and walletInfo stays as it was.
                        dataJobj = jobj.getJSONObject("bitWallet");
                        double availBalance = dataJobj.optDouble("avBlnc", 0);
                        double maturedBalance = dataJobj.optDouble("mtrdBlnc", 0);
                        // The maximum and the charge are read from the top-level object, while the
                        // balances come from the nested wallet object.
                        double maxTransferAmount = jobj.optDouble("mxTrnsfrAmnt", 0);
                        double transferCharge = jobj.optDouble("trnsfrChrg", 0);
                        double balance = dataJobj.optDouble(JsonKeys.BALANCE, 0);
                        // Creates the DTO when no intent extra supplied one, so the send checks
                        // can run after this reply.
                        if (walletInfo == null) {
                            walletInfo = new CurrencyInfoDto();
                        }
                        walletInfo.setCcName(getResources().getString(R.string.ringbit));
                        walletInfo.setSymbol("RB");
                        walletInfo.setOwnedAmount(balance);
                        walletInfo.setMaturedBalance(maturedBalance);
                        walletInfo.setTransferCharge(transferCharge);
                        walletInfo.setMxTrnsfrAmnt(maxTransferAmount);

                        ShareHelper.debugLog(TAG, " availBalance = " + availBalance + " balance = " + balance + " maturedBalance = " + maturedBalance + " maxTransferAmount = " + maxTransferAmount
                                + " transferCharge = " + transferCharge);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the matured balance, the same figure the send check limits
                                // amounts to.
                                totalBalanceView.setText("" + CoinFormatter.getFormattedAmount(walletInfo.getMaturedBalance()));
                                // The formatted charge with a percent sign appended fills the
                                // charge string's placeholder.
                                String chargeText = getString(R.string.charge_applicable_txt, CoinFormatter.getFormattedAmount(walletInfo.getTransferCharge()) + "%");
                                chargeView.setText(chargeText);
                            }
                        });
                    }
                    break;
                case 3012:
                    // optString gives an empty string when "mg" is absent, and then
                    // showResultDialog shows nothing.
                    String message = jobj.optString("mg");
                    message = message + "";
                    JSONObject mData;
                    if (success) {
                        // On success only the balances are refreshed; the maximum and the charge
                        // keep their values from the 3000 reply.
                        mData = jobj.getJSONObject(JsonKeys.WALLET_DTO);
                        mData.optDouble("avBlnc", 0);
                        double maturedBalance = mData.optDouble("mtrdBlnc", 0);
                        double balance = mData.optDouble(JsonKeys.BALANCE, 0);
                        if (walletInfo == null) {
                            walletInfo = new CurrencyInfoDto();
                        }
                        walletInfo.setCcName(getResources().getString(R.string.ringbit));
                        walletInfo.setSymbol("RB");
                        walletInfo.setOwnedAmount(balance);
                        walletInfo.setMaturedBalance(maturedBalance);
                    }
                    // Called for both success and failure so the form is always unlocked; both
                    // calls post to the UI thread in this order.
                    resetFormState(success);
                    showResultDialog(message);
                    break;
            }
        } catch (Exception e) {
            // A parse failure here skips resetFormState, so after a send the form stays locked
            // until the timer's onFinish.
            ShareHelper.printStackTrace(TAG, e);
        }
    }

    /**
     * Sets up the back button and title; the more-option icon is made INVISIBLE, so it keeps its
     * layout space.
     */
    private void initActionBar() {
        backButton = (ImageView) findViewById(R.id.actionbar_back_selectionIV);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.actionbar_title);
        titleView.setText(R.string.gold_coin_transfer_title);

        moreOptionButton = (ImageView) findViewById(R.id.walletMoreOptionIV);
        moreOptionButton.setImageResource(R.drawable.info_channel_icon);
        moreOptionButton.setVisibility(View.INVISIBLE);
    }

    private void initViews() {

        mainLayout = (LinearLayout) findViewById(R.id.linear_main);
        sendButton = (Button) findViewById(R.id.btn_send_gold_coin);
        amountEdit = (EditText) findViewById(R.id.edt_txt_transfer_amount);
        ringIdEdit = (EditText) findViewById(R.id.edt_txt_ringid);
        totalBalanceView = (TextView) findViewById(R.id.total_goldcoin_tv);
        chargeView = (TextView) findViewById(R.id.charge_text_tv);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_send_goldcoin);
        progressBar.setVisibility(View.GONE);

        // On ACTION_UP it opens the search screen with the current trimmed text as the query.
        // Returning true consumes every touch, so the field gets none of its normal touch
        // handling.
        ringIdEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    Intent friendSearchIntent = new Intent(RingbitTransferActivity.this, ReferrerSearchActivity.class);
                    friendSearchIntent.putExtra("USER_SEARCH_ONLY", true);
                    friendSearchIntent.putExtra("MY_REFERRER_UTID_SEARCH", ringIdEdit.getText().toString().trim());
                    startActivityForResult(friendSearchIntent, REFERRER_REQUEST_CODE);
                }
                return true;
            }
        });

        // Shows values from an intent DTO at once; a later 3000 reply overwrites them.
        if (walletInfo != null) {
            totalBalanceView.setText("" + CoinFormatter.getFormattedAmount(walletInfo.getMaturedBalance()));
            String charge = CoinFormatter.getFormattedAmount(walletInfo.getTransferCharge()) + "%";
            String chargeText = getString(R.string.charge_applicable_txt, charge);
            chargeView.setText(chargeText);
        }

        sendButton.setOnClickListener(this);
        mainLayout.setOnClickListener(this);

        // Re-enables the form when no response arrives in time; closes the screen on lost connectivity
        timeoutTimer = new CountDownTimer(20000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Connectivity is checked on each 5-second tick; on loss the timer cancels itself
                // and finishes the screen, so onFinish never runs.
                if (!NetworkUtils.isConnectedToInternet(RingbitTransferActivity.this)) {
                    this.cancel();
                    finish();
                }
            }

            @Override
            public void onFinish() {
                // A response cancels the timer, so this runs only when none arrived in time.
                sendButton.setEnabled(true);
                amountEdit.setEnabled(true);
                ringIdEdit.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Offline it only shows a toast, so walletInfo stays whatever the intent supplied, possibly
     * null.
     */
    private void requestWalletInfo() {
        if (!NetworkUtils.isConnectedToInternet(this)) {
            Toast.makeText(this, R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }

        WalletRequests.getBitWalletInformation();
    }


    /**
     * The dialog's confirm listener does the sending; cancel has no listener.
     */
    private void showConfirmDialog() {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking the form before sending blocks a second send until a reply or the
                // timeout unlocks it.
                sendButton.setEnabled(false);
                amountEdit.setEnabled(false);
                ringIdEdit.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                timeoutTimer.start();
                String recipantRingId = ringIdEdit.getText().toString().trim();
                long recipantUserTableId = 0L;
                if (selectedProfile != null) {
                    recipantUserTableId = selectedProfile.getUserTableId();
                }

                // The text is parsed again and cast to int; the earlier whole-number check means
                // "25" becomes 25.0 and then 25 with nothing dropped.
                requestId = FriendRequestSender.sendRingbitTransferRequest((int) Double.parseDouble(amountEdit.getText().toString()), recipantRingId, recipantUserTableId);
            }
        };
        // The confirmation string is rendered as HTML with the typed amount and recipient id
        // inserted.
        DialogUtils.showDialogWithDoubleBtnNoTitle(this, Html.fromHtml(getResources().getString(R.string.send_ringbit_confirmation, amountEdit.getText().toString() + "", ringIdEdit.getText().toString())),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.yes),
                null, listener, true);
    }

    /**
     * A single-button dialog with empty button text and no listener.
     */
    private void showInsufficientDialog() {
        DialogUtils.showDialogWithSingleBtnNoTitle(this, getResources().getString(R.string.insufficient_ringbit_to_transfer),
                "", null, true);
    }

    /**
     * Leaves walletInfo null when the extra is absent.
     */
    private void readIntentData() {
        if (this.getIntent().hasExtra("ext_cc_dto")) {
            walletInfo = (CurrencyInfoDto) this.getIntent().getSerializableExtra("ext_cc_dto");
        }
    }

    /**
     * Shows nothing for an empty message. Otherwise the dialog cannot be cancelled, and its OK
     * button finishes the screen.
     */
    private void showResultDialog(final String message) {
        RingbitTransferActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != message && message.length() > 0) {

                    View.OnClickListener listenr = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RingbitTransferActivity.this.finish();
                        }
                    };
                    DialogUtils.showDialogWithSingleBtnNoTitle(RingbitTransferActivity.this, message,
                            RingbitTransferActivity.this.getResources().getString(R.string.ok), listenr, false);
                }
            }
        });
    }

    /**
     * Cancelling the timer first stops its onFinish from running after a reply.
     */
    private void resetFormState(final boolean success) {
        RingbitTransferActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timeoutTimer.cancel();
                if (success) {
                    amountEdit.setText("");
                    ringIdEdit.setText("");
                    // On success walletInfo is non-null because the 3012 branch created or updated
                    // it just before, so this shows the new matured balance.
                    totalBalanceView.setText("" + CoinFormatter.getFormattedAmount(walletInfo.getMaturedBalance()));
                }
                sendButton.setEnabled(true);
                amountEdit.setEnabled(true);
                ringIdEdit.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
