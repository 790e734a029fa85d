package com.lantazo.adSdk.adtypes.rewardedad;

import android.content.Context;

import com.lantazo.adSdk.adtypes.AdNetworkStandIn;
import com.lantazo.adSdk.mediation.adSource.AdMobAdSource;
import com.lantazo.adSdk.mediation.mediatonad.MediationAd;

/** Stand-in for the AdMob rewarded video ad of the outside network SDK: see AdNetworkStandIn. */
public class AdMobRewardedVideoAd extends MediationAd {
    public AdMobRewardedVideoAd(Context context, AdMobAdSource adSource) {
        super(context, adSource);
    }

    @Override
    public void loadAd() {
        AdNetworkStandIn.load(adSource.getAdNetworkId(), adSource.getPlacementId(), adEventListener);
    }
}
