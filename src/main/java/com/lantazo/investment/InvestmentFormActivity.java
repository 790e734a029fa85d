/*
 * Base screen for the two investment forms. onClick checks the units against the balance, and the
 * subclass's send() checks the second field and sends the request. The packet id it returns is
 * kept, and the button stays off until the reply with that id arrives. onReceivedMessage then
 * shows the reply's message, and closing the dialog ends the screen only on success. The listener
 * is registered in onCreate and removed in onDestroy, so replies never reach a destroyed screen.
 */
package com.lantazo.investment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.investment.model.InvestmentDTO;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import org.json.JSONObject;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

/**
 * A form of investment units and one more field, sent as 538 (exchange or transfer); the reply's
 * message is shown and a success closes the screen.
 */
abstract class InvestmentFormActivity extends LocalizedActivity implements ActionReceiveListener, View.OnClickListener {
    /**
     * Only replies of action 538 reach onReceivedMessage.
     */
    private final int[] actions = {538};
    protected InvestmentDTO investment;
    protected EditText unitsEdit;
    protected EditText extraEdit;
    private Button submitButton;
    /**
     * Empty until a request is sent, so no reply matches before the first submit.
     */
    private String packetId = "";

    protected abstract int titleRes();

    protected abstract int extraHintRes();

    /** Sends the request and returns its packet id, or null when the input is not valid. */
    protected abstract String send(int units, String extra);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_investment_form_activity);
        // Null when the intent has no investment; onClick then rejects every amount.
        investment = (InvestmentDTO) getIntent().getSerializableExtra(InvestmentDTO.class.getName());
        ((TextView) findViewById(R.id.actionbar_title)).setText(titleRes());
        findViewById(R.id.actionbar_back_selectionIV).setOnClickListener(this);
        unitsEdit = findViewById(R.id.investment_units_et);
        extraEdit = findViewById(R.id.investment_extra_et);
        extraEdit.setHint(extraHintRes());
        submitButton = findViewById(R.id.investment_submit_btn);
        submitButton.setOnClickListener(this);
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_back_selectionIV) {
            finish();
            return;
        }
        // Only whole numbers pass. "abc" or an overflowing "99999999999" parse as 0 and are
        // rejected. "12" against a balance of 10.5 fails the upper bound.
        String unitsText = unitsEdit.getText().toString().trim();
        if (TextUtils.isEmpty(unitsText)) {
            Toast.makeText(this, R.string.enter_amount_msg, Toast.LENGTH_SHORT).show();
            return;
        }
        int units;
        try {
            units = Integer.parseInt(unitsText);
        } catch (NumberFormatException e) {
            units = 0;
        }
        if (units <= 0 || investment == null || units > investment.getCurrentBalance()) {
            Toast.makeText(this, R.string.invalid_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        String id = send(units, extraEdit.getText().toString().trim());
        // A null id means send() refused the input, so the button stays enabled for another try.
        if (id != null) {
            packetId = id;
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        // Drops every 538 reply that does not answer this screen's last request.
        if (!packetId.equals(message.getClientPacketID())) return;
        final JSONObject json = message.getJsonObject();
        // The button and dialog are touched on the UI thread, whatever thread delivered the reply.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Re-enabled for any reply, so a failed request can be sent again.
                submitButton.setEnabled(true);
                final boolean success = json.optBoolean(JsonKeys.SUCCESS);
                DialogUtils.showDialogWithSingleBtnNoTitle(InvestmentFormActivity.this, json.optString("mg"), getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (success) finish();
                            }
                        }, false);
            }
        });
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }
}
