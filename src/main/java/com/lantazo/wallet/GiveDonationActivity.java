package com.lantazo.wallet;

import android.app.Activity;
import android.content.Intent;

import com.lantazo.utils.localization.LocalizedActivity;

/** Screen where a user gives coins as a donation to a page (page id and name in the extras). */
public class GiveDonationActivity extends LocalizedActivity {

    public static void startActivity(Activity activity, long pageId, String pageName) {
        Intent intent = new Intent(activity, GiveDonationActivity.class);
        intent.putExtra("page_id", pageId);
        intent.putExtra("page_name", pageName);
        activity.startActivity(intent);
    }
}
