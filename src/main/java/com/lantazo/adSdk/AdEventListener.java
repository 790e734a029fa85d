package com.lantazo.adSdk;

import com.lantazo.adSdk.model.AdsException;

/** What an ad view tells its host about its ad. */
public interface AdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdsException adsException);

    void onAdOpened();

    void onAdClosed();

    void onLeavingApplication();
}
