package com.lantazo.ring;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares the invite text on Twitter: opens its web intent (the app if installed, else the browser)
 * with the invite message filled in.
 */
public class TwitterHelper {

    private final Activity activity;

    public TwitterHelper(Context context, Activity activity) {
        this.activity = activity;
    }

    public void loginToTwitter() {
        String text = ShareHelper.generateInviteMsg();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text)));
        activity.startActivity(intent);
    }
}
