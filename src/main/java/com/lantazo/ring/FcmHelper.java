package com.lantazo.ring;

import com.lantazo.utils.PreferenceUtils;

/**
 * The push-message token of this device, sent with the sign-in (there is no push service here, so
 * it is whatever was stored, usually empty).
 */
public class FcmHelper {

    public static String getFCMToken() {
        return PreferenceUtils.getString("pref_fcm_token", "");
    }
}
