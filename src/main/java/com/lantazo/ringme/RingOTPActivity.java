/*
 * Runs one code check with the server through session-less packets: onCreate registers for the
 * four actions and asks for a code, verify sends the typed code tagged with a fresh packet id, and
 * onReceivedMessage acts only on the reply that carries that id. Whether a user id was passed
 * decides, for both steps, between the recovery packets and the phone-number packets. Subclasses
 * change only the shown destination (sentTo) and the returned extras (resultIntent). onDestroy
 * removes the listener that onCreate added.
 */
package com.lantazo.ringme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import org.json.JSONObject;

/**
 * Checks a phone by a code: asks the server to send one (for an account's recovery: 1255 by ring
 * id; else 1253 to the number) and checks the code the user types (1256 / 1254). A right code
 * returns RESULT_OK with returnISVerified, returnMBL, returnMBLDC, sendby and vfcode.
 */
public class RingOTPActivity extends LocalizedActivity implements ActionReceiveListener {

    static final int ACTION_SEND = 1253, ACTION_VERIFY = 1254, ACTION_RECOVERY_SEND = 1255, ACTION_RECOVERY_VERIFY = 1256;
    private static final int[] ACTIONS = {ACTION_SEND, ACTION_VERIFY, ACTION_RECOVERY_SEND, ACTION_RECOVERY_VERIFY};

    /**
     * Non-null only when the caller passed extUserId; that alone makes this a recovery screen (see
     * isRecovery).
     */
    protected String userId;
    protected String dialingCode = "";
    protected String mobile = "";
    private EditText codeEdit;
    private TextView messageView;
    /**
     * Packet id of the verify request still waiting for a reply, or null when none; it is written
     * on the UI thread and read on the receiving thread, hence volatile.
     */
    private volatile String pendingVerifyId;
    /**
     * The code last sent for checking; it is read back when the reply comes so it can go into the
     * result.
     */
    private String typedCode;

    /** For password recovery: the code goes to the account's phone. */
    public static void startActivityForResultForRecovery(Activity activity, String userId, String phoneNumber, boolean forRecovery, int requestCode) {
        // Puts no extType or dialing code, so onCreate leaves dialingCode empty and the number
        // only feeds the shown destination.
        Intent intent = new Intent(activity, RingOTPActivity.class);
        intent.putExtra("extUserId", userId);
        intent.putExtra("extMobile", phoneNumber);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, String dialingCode, String mobile, int type, int requestCode) {
        activity.startActivityForResult(intentFor(activity, dialingCode, mobile, type), requestCode);
    }

    public static void startActivityForResult(Fragment fragment, String dialingCode, String mobile, int type, int requestCode) {
        // The fragment's host activity is the intent's context, and the result goes back to the
        // fragment.
        fragment.startActivityForResult(intentFor(fragment.getActivity(), dialingCode, mobile, type), requestCode);
    }

    private static Intent intentFor(Activity activity, String dialingCode, String mobile, int type) {
        Intent intent = new Intent(activity, RingOTPActivity.class);
        intent.putExtra("extDialingCode", dialingCode);
        intent.putExtra("extMobile", mobile);
        intent.putExtra("extType", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_otp);
        userId = getIntent().getStringExtra("extUserId");
        // Absent extras become empty strings rather than null, so sentTo and the packets never
        // concatenate null.
        dialingCode = getIntent().hasExtra("extDialingCode") ? getIntent().getStringExtra("extDialingCode") : "";
        mobile = getIntent().hasExtra("extMobile") ? getIntent().getStringExtra("extMobile") : "";
        codeEdit = findViewById(R.id.otp_code);
        messageView = findViewById(R.id.otp_message);
        messageView.setText(getString(R.string.otp_code_sent_to, sentTo()));
        Button verify = findViewById(R.id.otp_verify);
        verify.setOnClickListener(v -> verify());
        // Listens to all four actions; onReceivedMessage filters replies by packet id, not by
        // action.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(ACTIONS, this);
        requestCode();
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(ACTIONS, this);
        super.onDestroy();
    }

    protected String sentTo() {
        return dialingCode + " " + mobile;
    }

    /**
     * RingEmailOTPActivity's starter passes extUserId, so a screen started that way takes this
     * path too.
     */
    protected boolean isRecovery() {
        return userId != null;
    }

    protected void requestCode() {
        JSONObject json = new JSONObject();
        try {
            if (isRecovery()) {
                json.put(JsonKeys.userTableId, userId);
                // The recovery request carries only the user id, with no number.
                FriendRequestSender.sendSessionLessPacket(ACTION_RECOVERY_SEND, 3, json);
            } else {
                json.put(JsonKeys.mobileDc, dialingCode);
                json.put(JsonKeys.mobilePhone, mobile);
                json.put("type", 1);
                FriendRequestSender.sendSessionLessPacket(ACTION_SEND, 3, json);
            }
        } catch (Exception ignored) {
        }
    }

    private void verify() {
        typedCode = codeEdit.getText().toString().trim();
        // An entry that is blank or only spaces sends nothing.
        if (TextUtils.isEmpty(typedCode)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("vc", typedCode);
            // set before sending: the reply may arrive on the receiving thread first
            pendingVerifyId = SettingsConstants.getRandromPacketId();
            // Each tap replaces the id, so a reply to an earlier tap no longer matches and is
            // dropped.
            json.put(JsonKeys.packageId, pendingVerifyId);
            if (isRecovery()) {
                json.put(JsonKeys.userTableId, userId);
                FriendRequestSender.sendSessionLessPacket(ACTION_RECOVERY_VERIFY, 3, json);
            } else {
                json.put(JsonKeys.mobileDc, dialingCode);
                json.put(JsonKeys.mobilePhone, mobile);
                FriendRequestSender.sendSessionLessPacket(ACTION_VERIFY, 3, json);
            }
        } catch (Exception ignored) {
        }
    }

    /** The result of a right code. */
    protected Intent resultIntent(String code) {
        Intent result = new Intent();
        result.putExtra("returnISVerified", true);
        result.putExtra("returnMBL", mobile);
        result.putExtra("returnMBLDC", dialingCode);
        result.putExtra("sendby", "2");
        result.putExtra("vfcode", code);
        return result;
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        final JSONObject json = message.getJsonObject();
        // A message with no JSON body, or whose client packet id is not the one from the latest
        // verify, is ignored.
        if (json == null || pendingVerifyId == null || !pendingVerifyId.equals(message.getClientPacketID())) {
            return;
        }
        // Cleared at once so a duplicate of the same reply is ignored; after a failure the user
        // can tap verify again.
        pendingVerifyId = null;
        runOnUiThread(() -> {
            if (json.optBoolean(JsonKeys.success, false)) {
                // Success hands back the last code the user sent and closes the screen with
                // RESULT_OK.
                setResult(RESULT_OK, resultIntent(typedCode));
                finish();
            } else {
                // Shows the server's "mg" text if there is one, else a generic failure message;
                // the screen stays open for another try.
                Toast.makeText(this, json.optString("mg", getString(R.string.serverCommunicationFailed)), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
