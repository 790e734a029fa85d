package com.lantazo.utils;

import android.content.Context;

import com.lantazo.ring.ShareHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sign-in helpers: reading the comports reply (auth server address and port), the code-request
 * reply (1251) and the recovery options (222), and the referral step after a sign-up.
 */
public class AuthUtils {

    private static final String TAG = "AuthUtils";

    /** The state of a sign-in or sign-up in progress. */
    public static class SignUpData implements Serializable {
        public String ringId = "";
        public String dialingCode = "";
        public String mobilePhone = "";
        public String password = "";
        public String encryptedPassword = "";
        public String countryShortCode = "";
        public String verificationToken = "";
        public String verificationSession = "";
        public int verificationMethod = 0;
        public int flowType = 0;
        public int signInType = 0;
        public String authHost = "";
        public String authPort = "";
        public String serverErrorMessage = "";
        public String errorMessage = "";
        public boolean downloadMandatory = false;
        public String downloadMessage = "";
        public String downloadMandatoryMessage = "";

        public void resetDownloadMandatoryVars() {
            downloadMandatory = false;
            downloadMessage = "";
            downloadMandatoryMessage = "";
        }
    }

    /** The ways a password can be recovered, from the 222 reply's "sgtnsM". */
    public static class RecoveryDetails implements Serializable {
        public String userId = "";
        public String phoneNumber = "";
        public String alternatePhoneNumber = "";
        public String email = "";
        public ArrayList<String> ringIds = new ArrayList<>();
        public int optionCount = 0;

        public static RecoveryDetails getRecoverOption(JSONObject json) {
            RecoveryDetails details = new RecoveryDetails();
            details.userId = json.optString(JsonKeys.userTableId, "");
            details.phoneNumber = json.optString(JsonKeys.mobilePhone, "");
            details.alternatePhoneNumber = json.optString("altMbl", "");
            details.email = json.optString("el", "");
            JSONArray ids = json.optJSONArray("uIds");
            if (ids != null) {
                for (int i = 0; i < ids.length(); i++) {
                    details.ringIds.add(ids.optString(i));
                }
            } else if (details.userId.length() > 0) {
                details.ringIds.add(details.userId);
            }
            if (details.phoneNumber.length() > 0) {
                details.optionCount++;
            }
            if (details.alternatePhoneNumber.length() > 0) {
                details.optionCount++;
            }
            if (details.email.length() > 0) {
                details.optionCount++;
            }
            return details;
        }
    }

    /** A login check's outcome: success means the server asked for an update, data is its text. */
    public static class LoginResult {
        public boolean success = false;
        public String data = "";
    }

    public static void parseAndGetDownloadMandatoryDetails(LoginResult result, JSONObject json) {
        if (result != null) {
            result.success = json.optBoolean(JsonKeys.downloadMandatory, false);
            result.data = json.optString("mg", "");
        }
    }

    /**
     * Reads the comports reply: on success stores the ring id, the auth server's address and
     * port, and notes them in data. A mandatory update is noted too. Returns the success flag;
     * a failure's message goes to serverErrorMessage/errorMessage.
     */
    public static boolean parseAuthSignInPortDetails(Context context, String response, SignUpData data, boolean store) throws Exception {
        if (response == null) {
            return false;
        }
        JSONObject json = new JSONObject(response);
        data.downloadMandatory = json.optBoolean(JsonKeys.downloadMandatory, false);
        data.downloadMessage = json.optString("mg", "");
        data.downloadMandatoryMessage = data.downloadMessage;
        if (!json.optBoolean("success", false)) {
            if (json.optInt("rc") == 404) {
                ServerUrls.resetBaseRAC();
            }
            data.serverErrorMessage = json.optString("mg", "");
            data.errorMessage = data.serverErrorMessage;
            return false;
        }
        if (json.has("ringID")) {
            data.ringId = json.getString("ringID");
            if (store) {
                PreferenceUtils.putLong("pref_u_r_id", Long.parseLong(json.getString("ringID")));
            }
        }
        data.authHost = json.getString("authServerIP");
        data.authPort = String.valueOf(json.getInt("comPort"));
        if (store) {
            PreferenceUtils.putString("authServerIP", data.authHost);
            PreferenceUtils.putInt("comPort", json.getInt("comPort"));
        }
        return true;
    }

    /**
     * Reads the code-request reply (1251): the verification method (vm: 1 call, else SMS) and a
     * mandatory update. Returns the success flag.
     */
    public static boolean parseAuthDetails(Context context, String response, SignUpData data, boolean store) {
        try {
            JSONObject json = new JSONObject(response);
            data.downloadMandatory = json.optBoolean(JsonKeys.downloadMandatory, false);
            data.downloadMessage = json.optString("mg", "");
            if (!json.optBoolean(JsonKeys.success, false) && !data.downloadMandatory) {
                data.serverErrorMessage = json.optString("mg", "");
                return false;
            }
            data.verificationMethod = json.optInt("vm", 0);
            return true;
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
            return false;
        }
    }

    public static void showHttpParamsLog(String tag, String url, Map<String, String> params) {
        ShareHelper.debugLog(tag, url + " " + params);
    }

    /**
     * After a sign-up from an invite, reports who referred the user (the referrer saved from the
     * install referrer) once, then forgets it.
     */
    public static void referralWorkAfterSignUp(String tag, Context context) {
        if (PreferenceUtils.hasPref("prefInstalledReferrer")) {
            String referrer = PreferenceUtils.getString("prefInstalledReferrer", "");
            if (referrer.length() > 0) {
                org.json.JSONObject json = app.core.user.session.FriendRequestSender.newRequest(1036);
                try {
                    json.put(JsonKeys.referrerId, referrer);
                } catch (Exception ignored) {
                }
                app.core.user.session.FriendRequestSender.send(4, json);
            }
            PreferenceUtils.removePref("prefInstalledReferrer");
        }
    }
}
