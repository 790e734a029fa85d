package com.lantazo.adSdk.adtypes.rewardedad;

import android.content.Context;

import com.lantazo.adSdk.adtypes.bannerad.ringid.RingIdBannerAd;
import com.lantazo.adSdk.mediation.adSource.RingIdAdSource;

/** A rewarded video ad from the app's own ad server (ad type 11). */
public class RingIdRewardedVideoMediationAd extends RingIdBannerAd {
    public RingIdRewardedVideoMediationAd(Context context, RingIdAdSource adSource) {
        super(context, adSource);
        adType = 11;
    }
}
