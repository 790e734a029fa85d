/*
 * Lets the user send a whole number of coins to a user picked through a search screen, using only
 * the WalletInfo passed in the intent for balances and limits. onCreate registers for server
 * action 1040, reads the intent extra and builds the views and the timeout timer. No wallet info
 * is requested, so without the extra every send attempt stops at a toast. A send click checks the
 * input, confirming locks the form, starts the 20-second timer and sends the amount with the
 * picked profile's table id. The 1040 reply or the timer's finish unlocks the form.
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
import com.lantazo.wallet.request.WalletRequests;
import com.lantazo.wallet.model.WalletInfo;
import com.lantazo.walletgold.utils.CoinFormatter;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import org.json.JSONObject;

/**
 * Acts both as the click listener for its own views and as the listener that
 * DataPacketQueueProcessor calls with the transfer reply.
 */
public class TransferCoinActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {

    /**
     * Used when starting the search screen and matched in onActivityResult to pick out its result.
     */
    public static int REFERRER_REQUEST_CODE = 1014;
    public TextView titleView;
    Profile selectedProfile;
    private Button sendButton;
    private EditText amountEdit;
    private EditText ringIdEdit;
    private TextView totalCoinView;
    private TextView giftCoinView;
    private TextView myCoinView;
    private TextView chargeView;
    private ProgressBar progressBar;
    private LinearLayout mainLayout;
    /**
     * Set only from the intent extra. It supplies the balances, charge and maximum, and sending is
     * refused while it is null.
     */
    private WalletInfo coinInfo;
    private CountDownTimer timeoutTimer;
    private ImageView backButton;
    private ImageView moreOptionButton;
    private String requestId;
    /**
     * The single action code, the transfer result, registered in onCreate and removed in
     * onDestroy.
     */
    private int[] coinActions = {1040};

    /**
     * Stores the DTO under "GOLD_COIN_DTO", the key readIntentData reads back with
     * getSerializableExtra.
     */
    public static void startActivity(Activity fromActivity, WalletInfo coinInfo) {
        Intent intent = new Intent(fromActivity, TransferCoinActivity.class);
        intent.putExtra("GOLD_COIN_DTO", coinInfo);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for REFERRER_REQUEST_CODE with data updates the recipient.
        if (resultCode == RESULT_OK && requestCode == REFERRER_REQUEST_CODE) {
            if (data != null) {
                selectedProfile = (Profile) data.getSerializableExtra("USER_SEARCH_PROFILE");
                if (selectedProfile != null) {
                    int max_ring_t_id_digits = ServerUrls.getDisplayableDigits();
                    // Keeps the last getDisplayableDigits characters; for example, a 10-character
                    // identity with 8 digits shows its last 8.
                    String utID = selectedProfile.getUserIdentity().substring(selectedProfile.getUserIdentity().length() - max_ring_t_id_digits);
                    ringIdEdit.setText(utID);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen, send validates, and a tap on the main layout hides the
        // keyboard.
        switch (v.getId()) {
            case R.id.actionbar_back_selectionIV:
                finish();
                break;
            case R.id.btn_send_gold_coin:
                // Null when the screen was started without the "GOLD_COIN_DTO" extra; nothing here
                // fetches it later.
                if (coinInfo == null) {
                    Toast.makeText(TransferCoinActivity.this, getString(R.string.can_not_process), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (amountEdit.getText().length() < 1) {
                    Toast.makeText(TransferCoinActivity.this, R.string.validation_msg_transfer_gold_coin_amount, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    double amount;
                    try {
                        amount = Double.parseDouble(amountEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(TransferCoinActivity.this, getString(R.string.invalid_amount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Refuses zero and negative amounts; "-5" and "0" both show the zero-amount
                    // toast.
                    if (amount <= 0) {
                        Toast.makeText(TransferCoinActivity.this, getString(R.string.transfer_zero_amount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Amounts are sent as whole numbers, so a fraction such as 1.5 is refused here.
                    if (amount != Math.floor(amount)) {
                        Toast.makeText(TransferCoinActivity.this, getString(R.string.invalid_amount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Limits by the total coin amount; with 100 in total, typing 150 opens the
                    // insufficient dialog.
                    if (amount > coinInfo.getmTotalCoinAmount()) {
                        showInsufficientDialog();
                        return;
                    }
                    // Checked after the balance, so an amount over both limits shows the
                    // insufficient dialog, not the maximum toast.
                    if (amount > coinInfo.getMaximumTransferCoinAmount()) {
                        Toast.makeText(TransferCoinActivity.this, getString(R.string.maximum_coin_transfer_amount_txt, coinInfo.getMaximumTransferCoinAmount()), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // An empty recipient field stops the send before the network check.
                if (ringIdEdit.getText().length() < 1) {
                    Toast.makeText(TransferCoinActivity.this, R.string.validation_msg_transfer_recipant_ringid, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!NetworkUtils.isConnectedToInternet(this)) {
                    AppUtils.checkNetworkToast(this);
                    return;
                }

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
        setContentView(R.layout.activity_transfer_coin);
        // Registered before any send, so the listener is in place for the 1040 reply.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(coinActions, this);

        // Runs before initViews so the balance and charge views can show the passed values.
        readIntentData();

        initActionBar();
        initViews();
    }

    @Override
    protected void onDestroy() {

        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(coinActions, this);
        // The timer is null only if initViews did not run.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onLocalDataReceived(int action, Object extras) {

    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        try {
            JSONObject jobj = serverMessage.getJsonObject();
            int action = serverMessage.getAction();

            switch (action) {
                case 1040:
                    // Missing success counts as failure; optString gives "" when "mg" is absent,
                    // and then no dialog appears.
                    boolean success = jobj.optBoolean(JsonKeys.SUCCESS, false);
                    String message = jobj.optString("mg");
                    message = message + "";
                    // Unlocks the form before the result dialog is posted; no balances are read
                    // from this reply.
                    resetFormState(success);
                    showResultDialog(message);
                    break;
            }
        } catch (Exception e) {
            // A failure here skips resetFormState, leaving the form locked until the timer
            // finishes.
            ShareHelper.printStackTrace("TransferGoldCoinActivity", e);
        }
    }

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

        totalCoinView = (TextView) findViewById(R.id.total_coin_tv);
        giftCoinView = (TextView) findViewById(R.id.gift_coin_tv);
        myCoinView = (TextView) findViewById(R.id.my_coin_tv);

        mainLayout = (LinearLayout) findViewById(R.id.linear_main);
        sendButton = (Button) findViewById(R.id.btn_send_gold_coin);
        amountEdit = (EditText) findViewById(R.id.edt_txt_transfer_amount);
        ringIdEdit = (EditText) findViewById(R.id.edt_txt_ringid);
        chargeView = (TextView) findViewById(R.id.charge_text_tv);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_send_goldcoin);
        progressBar.setVisibility(View.GONE);

        // On ACTION_UP it opens the search screen with the trimmed field text as the query.
        // Returning true consumes every touch on the field.
        ringIdEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    Intent friendSearchIntent = new Intent(TransferCoinActivity.this, ReferrerSearchActivity.class);
                    friendSearchIntent.putExtra("USER_SEARCH_ONLY", true);
                    friendSearchIntent.putExtra("MY_REFERRER_UTID_SEARCH", ringIdEdit.getText().toString().trim());
                    startActivityForResult(friendSearchIntent, REFERRER_REQUEST_CODE);
                }
                return true;
            }
        });

        if (coinInfo != null) {

            // The charge line is set only for a positive charge; otherwise the view keeps its
            // layout text.
            if (coinInfo.getTransferCharge() > 0) {
                String charge = CoinFormatter.getFormattedAmount(coinInfo.getTransferCharge()) + "%";
                String chargeText = getString(R.string.charge_applicable_txt, charge);
                chargeView.setText(chargeText);
            }

            // Gift, own and total amounts are shown as plain string conversions, not through
            // CoinFormatter.
            giftCoinView.setText(coinInfo.getmGiftCoinAmount() + "");
            myCoinView.setText(coinInfo.getmMyCoinAmount() + "");
            totalCoinView.setText(coinInfo.getmTotalCoinAmount() + "");
        }

        sendButton.setOnClickListener(this);
        mainLayout.setOnClickListener(this);

        // Re-enables the form when no response arrives in time; closes the screen on lost connectivity
        timeoutTimer = new CountDownTimer(20000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checked every 5 seconds; on lost connectivity the timer cancels itself and
                // finishes the screen, so onFinish does not run.
                if (!NetworkUtils.isConnectedToInternet(TransferCoinActivity.this)) {
                    this.cancel();
                    finish();
                }
            }

            @Override
            public void onFinish() {
                // Reached only when 20 seconds pass without resetFormState cancelling the timer,
                // and it unlocks the form for another try.
                sendButton.setEnabled(true);
                amountEdit.setEnabled(true);
                ringIdEdit.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }
        };
    }

    /**
     * The confirm listener does the sending; cancel has no listener.
     */
    private void showConfirmDialog() {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking the form first blocks a second send until a reply or the timeout.
                sendButton.setEnabled(false);
                amountEdit.setEnabled(false);
                ringIdEdit.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                timeoutTimer.start();
                // Stays 0 when no profile was picked from search.
                long recipantUserTableId = 0L;
                if (selectedProfile != null) {
                    recipantUserTableId = selectedProfile.getUserTableId();
                }
                // Sends only the amount, cast to int after the whole-number check, and the table
                // id. The recipient text appears in the confirmation but is not part of the
                // request.
                requestId = WalletRequests.sendCoinTransferRequest((int) Double.parseDouble(amountEdit.getText().toString()), recipantUserTableId);
            }
        };

        // The confirmation string is rendered as HTML with the typed amount and recipient text
        // inserted.
        DialogUtils.showDialogWithDoubleBtnNoTitle(this, Html.fromHtml(getResources().getString(R.string.send_coin_confirmation, amountEdit.getText().toString() + "", ringIdEdit.getText().toString())),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.yes),
                null, listener, true);
    }

    /**
     * A single-button dialog with empty button text and no listener.
     */
    private void showInsufficientDialog() {
        DialogUtils.showDialogWithSingleBtnNoTitle(this, getResources().getString(R.string.insufficient_coin_balance_to_transfer),
                "", null, true);
    }

    /**
     * Leaves coinInfo null when the extra is absent.
     */
    private void readIntentData() {
        if (this.getIntent().hasExtra("GOLD_COIN_DTO")) {
            coinInfo = (WalletInfo) this.getIntent().getSerializableExtra("GOLD_COIN_DTO");
        }
    }

    /**
     * Skips empty messages. Otherwise it shows a non-cancelable dialog whose OK button finishes
     * the screen.
     */
    private void showResultDialog(final String message) {
        TransferCoinActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != message && message.length() > 0) {

                    View.OnClickListener listenr = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TransferCoinActivity.this.finish();
                        }
                    };
                    DialogUtils.showDialogWithSingleBtnNoTitle(TransferCoinActivity.this, message,
                            TransferCoinActivity.this.getResources().getString(R.string.ok), listenr, false);
                }
            }
        });
    }

    /**
     * Cancels the timer so onFinish cannot fire later. On success it clears the inputs, but the
     * balance views keep their old values because this reply carries no balances that are read.
     */
    private void resetFormState(final boolean success) {
        TransferCoinActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timeoutTimer.cancel();
                if (success) {
                    amountEdit.setText("");
                    ringIdEdit.setText("");
                }
                sendButton.setEnabled(true);
                amountEdit.setEnabled(true);
                ringIdEdit.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
