package com.lantazo.ring;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares a link on Twitter through its web share page (the browser or the Twitter app opens it).
 */
public class TwitterShareHelper {
    private final Activity activity;
    private boolean liveShare;
    private String shareUrl = "";

    public TwitterShareHelper(Activity activity, Activity host) {
        this.activity = activity;
    }

    public void setIsLiveShare(boolean liveShare, String shareUrl) {
        this.liveShare = liveShare;
        this.shareUrl = shareUrl == null ? "" : shareUrl;
    }

    public void loginToTwitter() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?url=" + Uri.encode(shareUrl)));
        activity.startActivity(intent);
    }
}
