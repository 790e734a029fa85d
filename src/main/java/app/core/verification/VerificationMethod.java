/*
 * Sends code requests and code checks as session-less packets and waits for their replies. The
 * constructor registers the object for both actions with the packet queue, so replies arrive at
 * onReceivedMessage on the receiving thread. Each request stores a fresh packet id, and a reply is
 * accepted only if it carries the id still pending; accepting it also cancels the 12 s time-out
 * posted with the request. Results go to the listener on the main thread, and a successfully sent
 * code starts the resend countdown. release undoes the registration and drops pending ids,
 * time-outs and the timer.
 */
package app.core.verification;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.utils.AuthUtils;
import com.lantazo.utils.JsonKeys;

import org.json.JSONObject;

/**
 * A way of getting a code to the phone (SMS or call): asks the server to send one (1253) and
 * checks what the user typed (1254). Replies are matched by packet id; 12 s without one is a
 * time-out.
 */
public abstract class VerificationMethod implements ActionReceiveListener {

    static final int ACTION_SEND_CODE = 1253;
    static final int ACTION_VERIFY_CODE = 1254;
    static final long REPLY_TIMEOUT_MS = 12000;
    private static final int[] ACTIONS = {ACTION_SEND_CODE, ACTION_VERIFY_CODE};

    protected final Context context;
    protected final VerificationListener listener;
    protected final AuthUtils.SignUpData signUpData;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Set before the request goes out: the reply may come back on the receiving thread first.
    private volatile String pendingSendId;
    private volatile String pendingVerifyId;
    private CountDownTimer resendTimer;

    protected VerificationMethod(Context context, VerificationListener listener, AuthUtils.SignUpData signUpData) {
        this.context = context;
        this.listener = listener;
        this.signUpData = signUpData;
        // Because registration happens here, every instance gets replies for both actions until
        // release() is called. Replies it did not ask for are dropped by the id check.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(ACTIONS, this);
    }

    /** 0 SMS, 1 call. */
    public abstract int getMethodType();

    /** The start of the SMS that carries the code (for reading it automatically); "" for calls. */
    protected abstract String getDesiredMessage();

    /** type 1 send (again), 2 call me. */
    public void requestForCode(int type, String dialingCode, String mobilePhone) {
        JSONObject json = new JSONObject();
        try {
            json.put(JsonKeys.mobileDc, dialingCode);
            json.put(JsonKeys.mobilePhone, mobilePhone);
            json.put("type", type);
            // vm carries getMethodType(), which is 0 for SMS and 1 for a call.
            json.put("vm", getMethodType());
        } catch (Exception ignored) {
        }
        final String id = newPacketId(json);
        pendingSendId = id;
        FriendRequestSender.sendSessionLessPacket(ACTION_SEND_CODE, 3, json);
        // A newer request overwrites pendingSendId, so this time-out fires only for the latest
        // request. It fires only if no reply cleared the id within 12000 ms.
        mainHandler.postDelayed(() -> {
            if (id.equals(pendingSendId)) {
                pendingSendId = null;
                listener.onCodeSentReqTimeOut("The code could not be sent. Please try again.");
            }
        }, REPLY_TIMEOUT_MS);
    }

    public void verifyCode(String code) {
        JSONObject json = new JSONObject();
        try {
            // The number comes from the sign-up data given to the constructor, not from the last
            // requestForCode call.
            json.put(JsonKeys.mobileDc, signUpData.dialingCode);
            json.put(JsonKeys.mobilePhone, signUpData.mobilePhone);
            json.put("vc", code);
        } catch (Exception ignored) {
        }
        final String id = newPacketId(json);
        pendingVerifyId = id;
        FriendRequestSender.sendSessionLessPacket(ACTION_VERIFY_CODE, 3, json);
        mainHandler.postDelayed(() -> {
            if (id.equals(pendingVerifyId)) {
                pendingVerifyId = null;
                listener.onVerifyReqTimeOut("The code could not be checked. Please try again.");
            }
        }, REPLY_TIMEOUT_MS);
    }

    /**
     * The id is written into the packet and also returned, so the caller can store it as the
     * pending id for matching.
     */
    private static String newPacketId(JSONObject json) {
        String id = SettingsConstants.getRandromPacketId();
        try {
            json.put(JsonKeys.packageId, id);
        } catch (Exception ignored) {
        }
        return id;
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        final JSONObject json = message.getJsonObject();
        String id = message.getClientPacketID();
        // A reply without a body or a client packet id cannot be matched, so it is ignored.
        if (json == null || id == null) {
            return;
        }
        if (message.getAction() == ACTION_SEND_CODE && id.equals(pendingSendId)) {
            // Clearing the id here, on the receiving thread, disarms the time-out and makes any
            // duplicate reply be ignored.
            pendingSendId = null;
            mainHandler.post(() -> onCodeReply(json));
        } else if (message.getAction() == ACTION_VERIFY_CODE && id.equals(pendingVerifyId)) {
            pendingVerifyId = null;
            mainHandler.post(() -> onVerifyReply(json));
        }
    }

    private void onCodeReply(JSONObject json) {
        // A mandatory update takes priority over success or failure; mg is the text shown in every
        // case.
        if (json.optBoolean(JsonKeys.downloadMandatory, false)) {
            listener.onDownloadMandatory(json.optString("mg", ""));
        } else if (json.optBoolean(JsonKeys.success, false)) {
            listener.onCodeSent(getDesiredMessage(), json.optString("mg", ""), json.optBoolean("callMe", false));
            // tm is the wait in seconds before a resend and defaults to 60 when missing. For
            // example, tm 30 gives a 30000 ms countdown that ticks once a second.
            startResendTimer(json.optLong("tm", 60) * 1000);
        } else {
            listener.onCodeSendFailed(json.optString("mg", ""));
        }
    }

    private void onVerifyReply(JSONObject json) {
        if (json.optBoolean(JsonKeys.success, false)) {
            String ringId = json.optString(JsonKeys.userTableId, "");
            // sts defaults to 1. The user table id is passed both as ringId and as uid, and the
            // number comes from signUpData rather than from the reply.
            listener.onVerify(json.optInt("sts", 1), ringId, signUpData.dialingCode, signUpData.mobilePhone,
                    json.optString(JsonKeys.userPassword, ""), ringId, json.optString("tkn", ""), json.optString("ssn", ""));
        } else {
            listener.onVerificationFailed(json.optString("mg", ""));
        }
    }

    private void startResendTimer(long millis) {
        // Cancelling first keeps only one countdown running when codes are sent again.
        cancelTimer();
        resendTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onCodeSentTimeRemain(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Ticks report the time left, and the end is reported as exactly 0, as the
                // listener expects.
                listener.onCodeSentTimeRemain(0);
            }
        }.start();
    }

    void cancelTimer() {
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
    }

    /** Stops listening; the method is not used after this. */
    public void release() {
        cancelTimer();
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(ACTIONS, this);
        pendingSendId = null;
        pendingVerifyId = null;
        // Removing every pending callback drops both time-outs and any reply not yet delivered, so
        // nothing reaches the screen after release.
        mainHandler.removeCallbacksAndMessages(null);
        ShareHelper.debugLog("VerificationMethod", "released");
    }
}
