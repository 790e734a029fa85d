package com.lantazo.newsfeed;

import android.view.View;

/** An ad row of the feed list, holding the ad's view. */
public class AdItem {
    private final View adView;

    public AdItem(View adView) {
        this.adView = adView;
    }

    public View getAdView() {
        return adView;
    }
}
