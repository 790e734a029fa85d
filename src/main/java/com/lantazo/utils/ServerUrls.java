/*
 * Reads and writes server addresses, ports and session flags in the settings store under fixed
 * keys. Each getter returns the last stored value or a fixed default (empty string, 0, 8 or
 * false). fetchServerUrlWorksSuccess is the only network path here: it fills the base-URL keys and
 * is skipped while pref_Base_Url is non-empty, and resetBaseRAC clears that key so the next call
 * fetches again. Most address and port keys are only read in this class. The one in-memory value,
 * dontHaltCommunication, is not persisted.
 */
package com.lantazo.utils;

import android.text.TextUtils;

import com.lantazo.ring.BuildConfig;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.HttpRequestSender;

import org.json.JSONObject;

/**
 * Server addresses, kept in the settings (PreferenceUtils). The base-URL list (the same fields as
 * the 1250 reply) is fetched over HTTP from the address in "pref_rac_url", which by default points
 * at the loopback server stand-in; the auth server address and com port come from the comports
 * reply; the market, job and live-channel servers from the login reply or 549/550.
 */
public class ServerUrls {

    /** Setting that tells where the base-URL list is fetched from. */
    public static final String PREF_RAC_URL = "pref_rac_url";
    /** Default: the server stand-in on this machine (stubs/com/lantazo/server/StubServer). */
    public static final String DEFAULT_RAC_URL = "http://127.0.0.1:8310/rac";

    /**
     * Kept only in memory. It starts as true in each new process and changes only through
     * setDontHaltCommunication.
     */
    private static boolean dontHaltCommunication = true;

    public static String getRacUrl() {
        // Falls back to DEFAULT_RAC_URL until pref_rac_url is stored.
        return PreferenceUtils.getString(PREF_RAC_URL, DEFAULT_RAC_URL);
    }

    /**
     * Makes sure the base URLs are known: when none is stored yet, fetches the list and stores it.
     * Returns "" when the URLs are usable, else a message saying why not.
     */
    public static synchronized String fetchServerUrlWorksSuccess(String tag) {
        // Any non-empty stored base URL counts as usable, so the list is fetched only until a
        // fetch succeeds or resetBaseRAC clears it. The method is synchronized so that concurrent
        // callers queue rather than fetch twice.
        if (getBaseUrl().length() > 0) {
            return "";
        }
        try {
            // The query carries the build's app type and version code as apt and v. The call waits
            // for the reply, so it belongs on a background thread.
            String response = HttpRequestSender.sendHttpReq(getRacUrl() + "?apt=" + BuildConfig.APP_TYPE + "&v=" + BuildConfig.VERSION_CODE);
            // A null or empty reply is reported as unreachable, and the stored values are left
            // untouched.
            if (TextUtils.isEmpty(response)) {
                return "Server unreachable";
            }
            JSONObject json = new JSONObject(response);
            String apiUrl = json.optString("ac", "");
            String imageApiUrl = json.optString("ims", "");
            // Both the API URL (ac) and the image upload URL (ims) must be present. Otherwise the
            // server's mg text, or the fixed fallback, is returned and nothing is stored, so the
            // next call retries.
            if (apiUrl.length() == 0 || imageApiUrl.length() == 0) {
                return json.optString("mg", "Server unreachable");
            }
            // Every field below is written even when missing from the reply. A missing text field
            // overwrites any earlier value with an empty string, and the numeric ones fall to 0, 8
            // and 0.
            PreferenceUtils.putString("pref_Base_Url", apiUrl);
            PreferenceUtils.putString("pref_Image_Base_Url", imageApiUrl);
            PreferenceUtils.putString("pref_Image_Resource_Base_Url", json.optString("imsres", ""));
            PreferenceUtils.putString("pref_Sticker_Market_Api_Url", json.optString("stmapi", ""));
            PreferenceUtils.putString("pref_Sticker_Market_Resource_Url", json.optString("stmres", ""));
            PreferenceUtils.putString("pref_Vod_Base_Url", json.optString("vodapi", ""));
            PreferenceUtils.putString("pref_Vod_Resource_Base_Url", json.optString("vodres", ""));
            PreferenceUtils.putString("pref_web_url", json.optString("web", ""));
            PreferenceUtils.putString("pref_glbl_payment_url", json.optString("pmntUrl", ""));
            PreferenceUtils.putString("pref_ad_server_base_url", json.optString("adsc", ""));
            PreferenceUtils.putString("pref_team_flags", json.optString("teamFlags", ""));
            PreferenceUtils.putLong("pref_RingID_Official_Utid", json.optLong("utId", 0));
            PreferenceUtils.putInt("pref_displayable_digits", json.optInt("dd", 8));
            PreferenceUtils.putInt("pref_Constant_Version", json.optInt("cv", 0));
            // udtUrl is stored only when present, so an earlier update URL survives replies that
            // lack it.
            if (json.has("udtUrl")) {
                PreferenceUtils.putString("pref_app_update_url", json.optString("udtUrl"));
            }
            return "";
        } catch (Exception e) {
            ShareHelper.printStackTrace(tag, e);
            return "Server unreachable";
        }
    }

    /** Forgets the base URLs, so that the next lookup fetches them again (comports rc 404). */
    public static void resetBaseRAC() {
        // Only these three keys are cleared, and the other URLs stay until the next fetch
        // overwrites them. Removing pref_Base_Url is what makes fetchServerUrlWorksSuccess fetch
        // again.
        PreferenceUtils.removePref("pref_Base_Url");
        PreferenceUtils.removePref("pref_Image_Base_Url");
        PreferenceUtils.removePref("pref_Constant_Version");
    }

    public static String getBaseUrl() {
        return PreferenceUtils.getString("pref_Base_Url", "");
    }

    /**
     * The image server base URL comes from the imsres field (pref_Image_Resource_Base_Url), not
     * from ims.
     */
    public static String getImageServerBaseUrl() {
        return PreferenceUtils.getString("pref_Image_Resource_Base_Url", "");
    }

    /**
     * The upload URL is the ims field, one of the two fields a fetch requires.
     */
    public static String getImageServerUploadBaseUrl() {
        return PreferenceUtils.getString("pref_Image_Base_Url", "");
    }

    public static String getStickerMarketApiUrl() {
        return PreferenceUtils.getString("pref_Sticker_Market_Api_Url", "");
    }

    public static String getStickerMarketResourceUrl() {
        return PreferenceUtils.getString("pref_Sticker_Market_Resource_Url", "");
    }

    public static String getVodResServerBaseUrl() {
        return PreferenceUtils.getString("pref_Vod_Resource_Base_Url", "");
    }

    /**
     * The audio server URL is the vodapi field, stored under pref_Vod_Base_Url.
     */
    public static String getAudioServerBaseUrl() {
        return PreferenceUtils.getString("pref_Vod_Base_Url", "");
    }

    public static String getWebUrl() {
        return PreferenceUtils.getString("pref_web_url", "");
    }

    public static String getPaymentGatewayUrl() {
        return PreferenceUtils.getString("pref_glbl_payment_url", "");
    }

    public static String getAdServerBaseUrl() {
        return PreferenceUtils.getString("pref_ad_server_base_url", "");
    }

    public static int getConstantVersion() {
        return PreferenceUtils.getInt("pref_Constant_Version", 0);
    }

    /**
     * Defaults to 8, matching the dd default used when the list is fetched.
     */
    public static int getDisplayableDigits() {
        return PreferenceUtils.getInt("pref_displayable_digits", 8);
    }

    public static void setAppUpdateUrl(String url) {
        PreferenceUtils.putString("pref_app_update_url", url);
    }

    /**
     * Returns an empty string when no session is stored.
     */
    public static String getSessionId() {
        return PreferenceUtils.getString("sessionid", "");
    }

    public static boolean isLoggedin() {
        return PreferenceUtils.getBoolean("pref_is_loggedin", false);
    }

    public static boolean isSessionExpire() {
        return PreferenceUtils.getBoolean("issessionexpire", false);
    }

    public static String getAuthServerIp() {
        return PreferenceUtils.getString("authServerIP", "");
    }

    /**
     * 0 means no port is known, and every port getter below uses the same default.
     */
    public static int getComPort() {
        return PreferenceUtils.getInt("comPort", 0);
    }

    public static String getMarketServerIP() {
        return PreferenceUtils.getString("marketServerIP", "");
    }

    public static int getMarketRegPort() {
        return PreferenceUtils.getInt("marketRegPort", 0);
    }

    public static int getMarketComPort() {
        return PreferenceUtils.getInt("marketComPort", 0);
    }

    public static String getJobServerIP() {
        return PreferenceUtils.getString("jobServerIP", "");
    }

    public static int getJobRegPort() {
        return PreferenceUtils.getInt("jobRegPort", 0);
    }

    public static int getJobComPort() {
        return PreferenceUtils.getInt("jobComPort", 0);
    }

    public static String getLiveChannelServerIP() {
        return PreferenceUtils.getString("liveChannelServerIP", "");
    }

    public static int getLiveChannelRegPort() {
        return PreferenceUtils.getInt("liveChannelRegPort", 0);
    }

    public static int getLiveChannelComPort() {
        return PreferenceUtils.getInt("liveChannelComPort", 0);
    }

    public static String getOfflineImIp() {
        return PreferenceUtils.getString("offline_im_ip", "");
    }

    public static int getOfflineImPort() {
        return PreferenceUtils.getInt("offline_im_port", 0);
    }

    /** True when this build's version differs from the one the last sign-in ran with. */
    public static boolean isAppUpdated(String tag) {
        // A missing stored version defaults to the current one, so a fresh install counts as not
        // updated. For example, a stored 41 with a current version of 42 returns true.
        int lastVersion = PreferenceUtils.getInt("pref_last_version_code", BuildConfig.VERSION_CODE);
        return lastVersion != BuildConfig.VERSION_CODE;
    }

    /** Records this build's version as the one signed in with. */
    public static void resetAppUpdateInfo(String tag) {
        // After this, isAppUpdated returns false until a build with a different version code runs.
        PreferenceUtils.putInt("pref_last_version_code", BuildConfig.VERSION_CODE);
    }

    public static void setDontHaltCommunication(boolean value) {
        dontHaltCommunication = value;
    }

    public static boolean isDontHaltCommunication() {
        return dontHaltCommunication;
    }

    public static long getRingIdOfficialUtid() {
        // Stays 0 until a fetched list supplies utId.
        return PreferenceUtils.getLong("pref_RingID_Official_Utid", 0);
    }

    public static boolean getRingIdOfficialInfoFetched() {
        // Only checks that the name key exists. Saving a null name removes the key, so that case
        // reads as not fetched.
        return PreferenceUtils.hasPref("pref_official_name");
    }

    public static void saveRingIdOfficialInfo(String userIdentity, String name, String profileImage) {
        PreferenceUtils.putString("pref_official_uid", userIdentity);
        PreferenceUtils.putString("pref_official_name", name);
        PreferenceUtils.putString("pref_official_image", profileImage);
    }

    public static String getRingIdOfficialName() {
        return PreferenceUtils.getString("pref_official_name", "");
    }

    public static String getRingIdOfficialImage() {
        return PreferenceUtils.getString("pref_official_image", "");
    }
}
