/*
 * Sends gold coins to another user. onCreate reads a GoldCoinInfo from the "GOLD_COIN_DTO" extra,
 * shows the balance and any transfer charge, and registers for action 3065. Touching the recipient
 * field opens ReferrerSearchActivity, and onActivityResult stores the chosen profile and fills the
 * field. The send button runs local checks and a network check, then asks for confirmation. Only
 * the confirmation's listener sends the transfer, disables the button and shows progress.
 * onReceivedMessage matches the reply by request ID, restores the button, clears the fields on
 * success and shows the server message.
 */
package com.lantazo.walletgold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.baseclasses.Profile;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.ReferrerSearchActivity;
import com.lantazo.walletgold.model.GoldCoinInfo;
import com.lantazo.walletgold.request.WalletRequests;
import com.lantazo.walletgold.utils.CoinFormatter;

import org.json.JSONObject;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

/** Sends gold coins to another user (3065), the gold counterpart of the coin transfer screen. */
public class TransferGoldCoinActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {
    /**
     * onActivityResult handles only results that come back with this code.
     */
    public static final int REFERRER_REQUEST_CODE = 1015;
    private final int[] actions = {3065};
    /**
     * Is null when the extra is missing. The header then stays unfilled, and onClick refuses to
     * send.
     */
    private GoldCoinInfo goldCoinInfo;
    /**
     * Is set only when the user picks someone in the search screen. Its user table ID goes with
     * the transfer, and 0 is sent when it is null.
     */
    private Profile selectedProfile;
    private EditText amountEdit;
    private EditText ringIdEdit;
    private Button sendButton;
    private ProgressBar progressBar;
    /**
     * Holds the ID of the last transfer request. onReceivedMessage ignores replies that carry any
     * other ID.
     */
    private String requestId = "";

    public static void startActivity(Activity activity, GoldCoinInfo goldCoinInfo) {
        Intent intent = new Intent(activity, TransferGoldCoinActivity.class);
        intent.putExtra("GOLD_COIN_DTO", goldCoinInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_coin);
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        goldCoinInfo = (GoldCoinInfo) getIntent().getSerializableExtra("GOLD_COIN_DTO");

        findViewById(R.id.actionbar_back_selectionIV).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.gold_coin_transfer_title);
        ((ImageView) findViewById(R.id.walletMoreOptionIV)).setVisibility(View.INVISIBLE);
        amountEdit = findViewById(R.id.edt_txt_transfer_amount);
        ringIdEdit = findViewById(R.id.edt_txt_ringid);
        sendButton = findViewById(R.id.btn_send_gold_coin);
        progressBar = findViewById(R.id.progressbar_send_goldcoin);
        progressBar.setVisibility(View.GONE);
        sendButton.setOnClickListener(this);
        if (goldCoinInfo != null) {
            ((TextView) findViewById(R.id.total_coin_tv)).setText(CoinFormatter.getFormattedAmount(goldCoinInfo.getGoldCoinBalance()));
            // The charge line is set only for a positive charge and is shown as a percentage, so
            // 2.5 gives "2.5%".
            if (goldCoinInfo.getTransferCharge() > 0) {
                ((TextView) findViewById(R.id.charge_text_tv)).setText(getString(R.string.charge_applicable_txt,
                        CoinFormatter.getFormattedAmount(goldCoinInfo.getTransferCharge()) + "%"));
            }
        }
        // The recipient is chosen through search rather than typed. Returning true for every touch
        // consumes the event, so the EditText's own touch handling does not run. Only ACTION_UP
        // opens the search.
        ringIdEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(TransferGoldCoinActivity.this, ReferrerSearchActivity.class);
                    intent.putExtra("USER_SEARCH_ONLY", true);
                    // The trimmed current text is passed as the starting search query.
                    intent.putExtra("MY_REFERRER_UTID_SEARCH", ringIdEdit.getText().toString().trim());
                    startActivityForResult(intent, REFERRER_REQUEST_CODE);
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REFERRER_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            selectedProfile = (Profile) data.getSerializableExtra("USER_SEARCH_PROFILE");
            if (selectedProfile != null) {
                // Shows the picked profile's identity, which is the text sent as the recipient.
                ringIdEdit.setText(selectedProfile.getUserIdentity());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_back_selectionIV) {
            finish();
            return;
        }
        // Only the back and send buttons are handled. Any other view is ignored.
        if (v.getId() != R.id.btn_send_gold_coin) return;
        if (goldCoinInfo == null) {
            Toast.makeText(this, getString(R.string.can_not_process), Toast.LENGTH_SHORT).show();
            return;
        }
        // The checks run in a fixed order: info present, amount present, amount parses, amount
        // positive, amount within balance, recipient present, network. Each failure shows its
        // message and stops.
        if (amountEdit.getText().length() < 1) {
            Toast.makeText(this, R.string.validation_msg_transfer_gold_coin_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        final int amount;
        try {
            // parseInt rejects decimals such as "1.5" and values above the int range such as
            // "3000000000". Both get the zero-amount message.
            amount = Integer.parseInt(amountEdit.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, getString(R.string.transfer_zero_amount), Toast.LENGTH_SHORT).show();
            return;
        }
        if (amount <= 0) {
            Toast.makeText(this, getString(R.string.transfer_zero_amount), Toast.LENGTH_SHORT).show();
            return;
        }
        // The int amount is compared with a double balance. With a balance of 10.5, an amount of
        // 10 passes and 11 is rejected.
        if (amount > goldCoinInfo.getGoldCoinBalance()) {
            DialogUtils.showDialogWithSingleBtnNoTitle(this, getString(R.string.insufficient_coin_balance_to_transfer), "", null, true);
            return;
        }
        if (ringIdEdit.getText().length() < 1) {
            Toast.makeText(this, R.string.validation_msg_transfer_recipant_ringid, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkUtils.isConnectedToInternet(this)) {
            AppUtils.checkNetworkToast(this);
            return;
        }
        // The confirmation text shows the amount and the recipient text as typed, rendered as
        // HTML. Nothing is sent unless the dialog's listener runs.
        DialogUtils.showDialogWithDoubleBtnNoTitle(this, Html.fromHtml(getString(R.string.send_coin_confirmation, amount + "", ringIdEdit.getText().toString())),
                getString(R.string.cancel), getString(R.string.yes), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button stays disabled until a matching reply arrives, which prevents
                        // a second send while the first is pending.
                        sendButton.setEnabled(false);
                        progressBar.setVisibility(View.VISIBLE);
                        // Falls back to 0 when no profile was picked, so only the identity text
                        // identifies the recipient.
                        long toUtId = selectedProfile == null ? 0L : selectedProfile.getUserTableId();
                        requestId = WalletRequests.sendGoldCoinTransferRequest(amount, ringIdEdit.getText().toString().trim(), toUtId);
                    }
                }, true);
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        // Both the action and the client packet ID must match. Any other message returns at once.
        if (message.getAction() != 3065 || !requestId.equals(message.getClientPacketID())) return;
        final JSONObject json = message.getJsonObject();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                sendButton.setEnabled(true);
                // A missing success key counts as a failure, so the fields are kept.
                boolean success = json.optBoolean(JsonKeys.SUCCESS, false);
                if (success) {
                    amountEdit.setText("");
                    ringIdEdit.setText("");
                }
                // optString gives "" when "mg" is absent, and then no dialog is shown.
                String msg = json.optString("mg");
                if (msg.length() > 0) {
                    DialogUtils.showDialogWithSingleBtnNoTitle(TransferGoldCoinActivity.this, msg, getString(R.string.ok), null, false);
                }
            }
        });
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }
}
