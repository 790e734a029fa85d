/*
 * Collects a name for a verified phone number and asks the server to create the account with
 * action 1257. onCreate registers for that action with DataPacketQueueProcessor, and signUp sends
 * a sessionless packet with the number, name, verification token, session and a fresh packet id.
 * onReceivedMessage accepts only the reply whose client packet id matches. On success the returned
 * user id and password go into the SignUpData, which is returned under "signUpData" before the
 * screen finishes; on failure the server's message is toasted.
 */
package com.lantazo.ring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.utils.AuthUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import org.json.JSONObject;

/**
 * Sign-up of a verified new number: the user gives a name, the server makes the account (1257)
 * and the ring id and sign-in secret go back to the sign-in screen as "signUpData".
 */
public class PasswordlessSignUpConfirmationActivity extends LocalizedActivity implements ActionReceiveListener {

    /**
     * The action code that is both sent and listened for; ACTIONS is the set the listener
     * registers with.
     */
    private static final int ACTION_SIGN_UP = 1257;
    private static final int[] ACTIONS = {ACTION_SIGN_UP};

    /**
     * Comes from the launching intent and must be present, since signUp reads it. It goes back in
     * the result once ringId and password are filled.
     */
    private AuthUtils.SignUpData signUpData;
    private EditText nameEdit;
    /**
     * The packet id of the last request sent. It is volatile because the UI thread writes it while
     * replies are checked on the receiving side. Each tap replaces it, so only the newest
     * request's reply counts.
     */
    private volatile String pendingId;

    public static void startActivityForResult(Activity activity, AuthUtils.SignUpData data, int requestCode) {
        Intent intent = new Intent(activity, PasswordlessSignUpConfirmationActivity.class);
        intent.putExtra("signUpData", data);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_confirmation);
        signUpData = (AuthUtils.SignUpData) getIntent().getSerializableExtra("signUpData");
        nameEdit = findViewById(R.id.signup_name);
        Button signUp = findViewById(R.id.signup_done);
        signUp.setOnClickListener(v -> signUp());
        // Paired with the removal in onDestroy, which uses the same ACTIONS array.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(ACTIONS, this);
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(ACTIONS, this);
        super.onDestroy();
    }

    private void signUp() {
        String name = nameEdit.getText().toString().trim();
        // A blank or whitespace-only name stops here with a toast, and nothing is sent.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.signup_name_needed, Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put(JsonKeys.mobileDc, signUpData.dialingCode);
            json.put(JsonKeys.mobilePhone, signUpData.mobilePhone);
            json.put(JsonKeys.firstName, name);
            json.put("tkn", signUpData.verificationToken);
            json.put("ssn", signUpData.verificationSession);
            // set before sending: the reply may arrive on the receiving thread first
            pendingId = SettingsConstants.getRandromPacketId();
            json.put(JsonKeys.packageId, pendingId);
        } catch (Exception ignored) {
        }
        // The reply does not come from this call; it arrives later through onReceivedMessage.
        FriendRequestSender.sendSessionLessPacket(ACTION_SIGN_UP, 3, json);
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        final JSONObject json = message.getJsonObject();
        // Ignores replies with no JSON, replies that come before any request, and replies to other
        // packets or earlier taps.
        if (json == null || pendingId == null || !pendingId.equals(message.getClientPacketID())) {
            return;
        }
        // The result, finish and toast need the UI thread, while this callback comes from the
        // receiving side.
        runOnUiThread(() -> {
            if (json.optBoolean(JsonKeys.success, false)) {
                // Missing fields become empty strings rather than null.
                signUpData.ringId = json.optString(JsonKeys.userTableId, "");
                signUpData.password = json.optString(JsonKeys.userPassword, "");
                Intent result = new Intent();
                result.putExtra("signUpData", signUpData);
                // The caller gets RESULT_OK with the updated data under the same "signUpData" key
                // used to launch this screen.
                setResult(RESULT_OK, result);
                finish();
            } else {
                // Shows the server's mg text when present, else the generic failure string; the
                // screen stays open so the user can try again.
                Toast.makeText(this, json.optString("mg", getString(R.string.serverCommunicationFailed)), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
