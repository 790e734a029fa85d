package com.lantazo.wallet.activity;

import android.app.Activity;
import android.content.Intent;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.ReferrerSearchActivity;

public class RingbitActivity extends com.lantazo.utils.localization.LocalizedActivity {
    /**
     * "Add referrer" on a number: opens the referrer search with the number filled in (the extra
     * the search reads); picking the user found there adds them as referrer.
     */
    public static void startRingbitActivityWithRef(android.app.Activity activity, String referrer) {
        Intent intent = new Intent(activity, ReferrerSearchActivity.class);
        intent.putExtra("USER_SEARCH_ONLY_TITLE", activity.getString(R.string.add_referrer));
        intent.putExtra("MY_REFERRER_UTID_SEARCH", referrer);
        activity.startActivity(intent);
    }
}
