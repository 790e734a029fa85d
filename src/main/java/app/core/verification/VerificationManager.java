/*
 * Runs phone verification for the screen. sendCodeReq first checks the auth server on a worker
 * thread. Back on the main thread, it then does one of four things: reports an error, asks the
 * server which method fits when none is set yet, switches to a call when one is requested, or
 * hands the request to the current VerificationMethod. That method is the shared state here.
 * setBasicVerificationType and onDestroy release the method being replaced, and verifyCodeReq does
 * nothing until a method is set.
 */
package app.core.verification;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.core.user.session.FriendRequestSender;

import com.lantazo.ring.BuildConfig;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.HttpRequestSender;
import com.lantazo.utils.AuthUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ServerUrls;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Runs a phone verification: finds the auth server for the number (comports, lt 2), asks which
 * method to use (1251, answered to the screen), then lets the chosen method send and check codes.
 */
public class VerificationManager {

    private static final String TAG = "VerificationManager";

    private final Context context;
    private final VerificationListener listener;
    /**
     * Brings the worker thread's results back to the main thread, where the decision in
     * sendCodeReq and the method changes happen.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VerificationMethod basicVerificationType;

    public VerificationManager(Context context, VerificationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public VerificationMethod getBasicVerificationType() {
        return basicVerificationType;
    }

    public void setBasicVerificationType(VerificationMethod method) {
        // Releasing the replaced method stops it from receiving replies and running its timers.
        // The check keeps the same instance live when it is set twice.
        if (basicVerificationType != null && basicVerificationType != method) {
            basicVerificationType.release();
        }
        basicVerificationType = method;
    }

    /** type 1 send a code (again), 2 call me. */
    public void sendCodeReq(final int type, final String dialingCode, final String mobilePhone) {
        // The lookup makes an HTTP call, which Android does not allow on the main thread, so it
        // runs on its own thread named after TAG.
        new Thread(() -> {
            final String error = lookUpServer(dialingCode, mobilePhone);
            mainHandler.post(() -> {
                // null means onDownloadMandatory is already posted, so nothing more is done.
                if (error == null) {
                    return;
                }
                if (error.length() > 0) {
                    listener.onCodeSendFailed(error);
                } else if (basicVerificationType == null) {
                    askForMethod(dialingCode, mobilePhone);
                } else if (type == 2 && basicVerificationType.getMethodType() != 1) {
                    CallVerificationMethod call = new CallVerificationMethod(context, listener, basicVerificationType.signUpData);
                    setBasicVerificationType(call);
                    listener.onVerificationMethodChanged(1);
                    call.requestForCode(type, dialingCode, mobilePhone);
                } else {
                    basicVerificationType.requestForCode(type, dialingCode, mobilePhone);
                }
            });
        }, TAG).start();
    }

    /** "" when the auth server is known, else the message to show; null when an update is due. */
    private String lookUpServer(String dialingCode, String mobilePhone) {
        // A non-empty result from the URL check is a message to show, and the lookup stops there.
        String cancelled = ServerUrls.fetchServerUrlWorksSuccess(TAG);
        if (cancelled.length() > 0) {
            return cancelled;
        }
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("lt", "2");
            params.put(JsonKeys.mobileDc, dialingCode);
            params.put(JsonKeys.mobile, mobilePhone);
            params.put("pf", "2");
            params.put("v", "201");
            params.put("apt", BuildConfig.APP_TYPE + "");
            params.put("cv", ServerUrls.getConstantVersion() + "");
            AuthUtils.SignUpData data = new AuthUtils.SignUpData();
            String response = HttpRequestSender.sendHTTPPostRequestToServer(ServerUrls.getBaseUrl() + "comports", params);
            // Only the mandatory-update flag and the messages of the parsed data are read here;
            // the data is not kept after this call.
            if (AuthUtils.parseAuthSignInPortDetails(context, response, data, true)) {
                if (data.downloadMandatory) {
                    final String message = data.downloadMessage;
                    // This is posted before the null return, so it reaches the screen ahead of
                    // sendCodeReq's own posted step, which then stops.
                    mainHandler.post(() -> listener.onDownloadMandatory(message));
                    return null;
                }
                return "";
            }
            // A failure without a server message gets the same generic text as any exception
            // below.
            return data.serverErrorMessage.length() > 0 ? data.serverErrorMessage : "Problem with server communication.";
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
            return "Problem with server communication.";
        }
    }

    /** 1251: which method this number gets; the screen answers by choosing it. */
    private void askForMethod(String dialingCode, String mobilePhone) {
        JSONObject json = new JSONObject();
        try {
            json.put(JsonKeys.mobileDc, dialingCode);
            json.put(JsonKeys.mobilePhone, mobilePhone);
        } catch (Exception ignored) {
        }
        // Nothing here waits for the reply or times it out.
        FriendRequestSender.sendSessionLessPacket(1251, 3, json);
    }

    public void verifyCodeReq(String code) {
        // Codes entered before a method is chosen are dropped.
        if (basicVerificationType != null) {
            basicVerificationType.verifyCode(code);
        }
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // The field is set to null after release so that later calls never reach the released
        // method.
        if (basicVerificationType != null) {
            basicVerificationType.release();
            basicVerificationType = null;
        }
    }
}
