package com.lantazo.ringme;

import android.app.Activity;
import android.content.Intent;

/**
 * Checks the account's email by a code (for password recovery); a right code returns
 * returnISVerified and the code as returneHashCode.
 */
public class RingEmailOTPActivity extends RingOTPActivity {

    public static void startActivityForResult(Activity activity, int type, int requestCode, String userId) {
        Intent intent = new Intent(activity, RingEmailOTPActivity.class);
        intent.putExtra("extUserId", userId);
        intent.putExtra("extType", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected String sentTo() {
        return "email";
    }

    @Override
    protected Intent resultIntent(String code) {
        Intent result = new Intent();
        result.putExtra("returnISVerified", true);
        result.putExtra("returneHashCode", code);
        return result;
    }
}
